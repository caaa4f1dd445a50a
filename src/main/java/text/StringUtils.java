/*
 * Finds other's first occurrence in input at or after fromIndex, comparing both as strings.
 */
package text;

public class StringUtils {

    static int indexOf2(CharSequence input, CharSequence other, int fromIndex) {

        String str1 = input.toString();
        String str2 = other.toString();
        return str1.indexOf(str2, fromIndex);
    }
}
