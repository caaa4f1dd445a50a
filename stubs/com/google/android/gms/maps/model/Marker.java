/*
 * Stand-in for the maps SDK's Marker (play-services-maps can't run here): a marker the stand-in
 * map keeps; changing it asks the map to redraw, remove() takes it off the map.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    /** What the map does when one of its markers changes or is removed. */
    public interface Owner {
        void onMarkerChanged(Marker marker);

        void onMarkerRemoved(Marker marker);
    }

    private final Owner owner;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private boolean draggable;
    private boolean flat;
    private float alpha;
    private boolean visible = true;
    private float zIndex;
    private float rotation;
    private Object tag;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.draggable = options.draggable;
        this.flat = options.flat;
        this.alpha = options.alpha;
        this.zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        owner.onMarkerChanged(this);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
        owner.onMarkerChanged(this);
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        owner.onMarkerChanged(this);
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        owner.onMarkerChanged(this);
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
        owner.onMarkerChanged(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        owner.onMarkerChanged(this);
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        owner.onMarkerChanged(this);
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        owner.onMarkerChanged(this);
    }

    /** The stand-in map draws no info windows. */
    public void showInfoWindow() {
    }

    /** The stand-in map draws no info windows. */
    public void hideInfoWindow() {
    }

    public void remove() {
        owner.onMarkerRemoved(this);
    }
}
