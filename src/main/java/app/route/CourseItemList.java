/*
 * Holds an ordered list of CourseItem objects. It sums their distances and offsets, finds the item
 * that belongs to a marker, and forwards segment hand-over and clearing to each item's marker. The
 * list constructor copies the caller's list and the single-item constructor wraps the item in a
 * new mutable list, so later changes to the caller's list do not show here.
 */
package app.route;

import app.device.GpsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CourseItemList {
    protected List<CourseItem> items;

    public CourseItemList(List<CourseItem> items) {
        this.items = new ArrayList<>(items);
    }

    public CourseItemList(CourseItem item) {
        this.items = new ArrayList<>(Arrays.asList(item));
    }

    public void addAllSegments() {
        for (CourseItem item : items) {
            // Only markers that are already attached (ready) receive their segment; the others are
            // skipped, not queued.
            if (item.getItem().isReady()) {
                item.addSegment();
            }
        }
    }

    public List<CourseItem> getItems() {
        return items;
    }

    public double getTotalDistance() {
        double result = 0;

        for (CourseItem item : items) {
            result += item.getTotalDistance();
        }

        return result;
    }

    public CourseItem getItemFor(RouteMarker marker) {
        // The marker must be in the list. Otherwise indexOfMarker returns -1 and get then throws
        // IndexOutOfBoundsException.
        int index = indexOfMarker(marker);
        return items.get(index);
    }

    public double getTotalOffsetDistance() {
        double result = 0.f;

        for (CourseItem item : items) {
            result += item.getTotalOffset();
        }

        return result;
    }

    public String getFormattedTotalDistance() {
        return GpsUtils.formatDuration((int)getTotalOffsetDistance());
    }

    public int indexOfMarker(RouteMarker marker) {
        int result = -1;

        for (int i = 0; i < items.size(); ++i) {
            // Matching uses equals and stops at the first hit, so with duplicate markers the
            // lowest index wins.
            if (items.get(i).getItem().equals(marker)) {
                result = i;
                break;
            }
        }

        return result;
    }

    public void clearAllItems() {
        for (CourseItem item : items) {
            item.clearAll();
        }
    }
}
