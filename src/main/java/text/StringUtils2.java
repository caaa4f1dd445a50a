package text;

/**
 * Null-safe tests on strings and character sequences.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /** True for null or a sequence of length 0. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** True for null, empty, or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True when the text holds at least one character that is not whitespace. */
    public static boolean hasText(CharSequence text) {
        return !isBlank(text);
    }

    /** False when either is null. */
    public static boolean contains(CharSequence text, CharSequence search) {
        if (text == null || search == null) {
            return false;
        }
        return StringUtils.indexOf2(text, search, 0) >= 0;
    }

    public static boolean containsDigit(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Case-sensitive; two nulls count as a match, one null as none. */
    public static boolean endsWith(String text, String suffix) {
        if (text == null || suffix == null) {
            return text == suffix;
        }
        return text.endsWith(suffix);
    }
}
