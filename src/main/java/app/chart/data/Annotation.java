package app.chart.data;

import java.util.Locale;

/**
 * One data row of a survey (STG) file: record number, name, date and time, the measured values,
 * the command id and the x, y, z of the four electrodes A, B, M, N, optionally followed by six
 * text columns. prepare() derives the values the soundings use.
 */
public class Annotation {
    /** Record number. */
    public int id;
    /** Record name. */
    public String name;
    /** Date column, yyyyMMdd. */
    public String code;
    /** Time column, HH:mm:ss. */
    public String category;
    /** Measured resistance, V/I. */
    public double value1;
    /** The column after the resistance. */
    public double value2;
    /** Transmitted current, mA. */
    public int count;
    /** Apparent resistivity. */
    public double value3;
    /** Command id. */
    public String label;
    /** Electrodes A, B, M, N: x, y, z each. */
    public double value4, value5, value6, value7, value8, value9, value10, value11, value12, value13, value14, value15;
    /** Optional text columns; null when the row has none. */
    public String text1, text2, text3, text4, text5, text6;

    /** Set by prepare(). */
    public String date;
    public String time;
    public double appRes;
    public double voltage;
    public double current;
    public double resistanceOffset;

    /** Derives date, time, current, voltage (V/I times I), apparent resistivity and offset. */
    public void prepare() {
        date = code;
        time = category;
        current = count;
        voltage = value1 * count;
        appRes = value3;
        resistanceOffset = value2;
    }

    /**
     * The row as written to an exported survey file. The z of every electrode becomes the
     * sounding's height above the deepest point of the survey, maxDepth - depth.
     */
    public String format(double depth, double maxDepth) {
        double z = maxDepth - depth;
        StringBuilder line = new StringBuilder(String.format(Locale.US,
                "%d,%s,%s,%s,%E,%s,%d,%E,%s,%s,%s,%.2f,%s,%s,%.2f,%s,%s,%.2f,%s,%s,%.2f",
                id, name, code, category, value1, value2, count, value3, label,
                value4, value5, z, value7, value8, z, value10, value11, z, value13, value14, z));
        if (text1 != null) {
            for (String text : new String[]{text1, text2, text3, text4, text5, text6})
                line.append(',').append(text);
        }
        return line.toString();
    }
}
