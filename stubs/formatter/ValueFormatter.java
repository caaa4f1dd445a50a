/*
 * Stand-in for the chart library's ValueFormatter (the chart library is not served on Maven
 * Central): turns an axis or data value into the text drawn for it.
 */
package formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
