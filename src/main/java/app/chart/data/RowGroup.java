package app.chart.data;

import app.device.GpsUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rows of a survey file measured at one time (one reading of all channels).
 */
public class RowGroup {
    /** Index of the group in the file. */
    public final int groupId;
    /** The rows, in file order. */
    public final List<Annotation> annotations = new ArrayList<>();
    /** Date and time of the rows (UTC); null until a row is added. */
    public Date time;

    public RowGroup(int groupId) {
        this.groupId = groupId;
    }

    /** True when the group is empty or the row has the date and time of its rows. */
    public boolean accepts(Annotation row) {
        if (annotations.isEmpty())
            return true;
        Annotation first = annotations.get(0);
        return first.date.equals(row.date) && first.time.equals(row.time);
    }

    public void add(Annotation row) {
        if (annotations.isEmpty())
            time = GpsUtils.parseDateTime(row.date + row.time);
        annotations.add(row);
    }
}
