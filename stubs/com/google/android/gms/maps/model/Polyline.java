/*
 * Stand-in for the maps SDK's Polyline (play-services-maps can't run here): a line the
 * stand-in map keeps; remove() takes it off the map.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    /** What the map does when one of its polylines changes or is removed. */
    public interface Owner {
        void onPolylineChanged(Polyline polyline);

        void onPolylineRemoved(Polyline polyline);
    }

    private final Owner owner;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final float zIndex;
    private final boolean clickable;
    private final List<PatternItem> pattern;
    private boolean visible = true;
    private Object tag;

    public Polyline(Owner owner, PolylineOptions options) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.zIndex = options.zIndex;
        this.clickable = options.clickable;
        this.pattern = options.pattern;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        owner.onPolylineChanged(this);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        owner.onPolylineRemoved(this);
    }
}
