/*
 * Stand-in for the chart library's DefaultValueFormatter (the chart library is not served on
 * Maven Central): formats values with a java.util.Formatter pattern such as "%.0f".
 */
package formatter;

public class DefaultValueFormatter extends ValueFormatter {

    private final String format;

    public DefaultValueFormatter(String format) {
        this.format = format;
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format(format, value);
    }
}
