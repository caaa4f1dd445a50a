package app.route;

import android.content.Context;

import com.google.android.gms.maps.model.Marker;

/**
 * The tag of a leg's end markers: dragging one moves the start (head) or the end of its leg.
 * target is the item a tap on the handle selects or deletes, the leg itself.
 */
public class DragHandle {

    public final LegWaypoint leg;
    public final LegWaypoint target;
    public final boolean isHead;

    public DragHandle(LegWaypoint leg, Marker marker, boolean isHead, Context context) {
        this.leg = leg;
        this.target = leg;
        this.isHead = isHead;
    }

    public int getMarkerHeight() {
        return leg.getMarkerSize();
    }

    /**
     * While dragged the handle stands up with the leg's marker icon.
     */
    public void onDrag(Marker dragged) {
        dragged.setFlat(false);
        dragged.setIcon(leg.getDefaultIcon());
    }

    /**
     * Dropped, it lies flat again unless the map is zoomed in, as the leg draws its handles.
     */
    public void onDragEnd(Marker dropped) {
        dropped.setFlat(!leg.isZoomedIn());
        dropped.setIcon(leg.getDefaultIcon());
    }
}
