/*
 * A RouteMarker placed at one point: every position query returns the same LatLng, and its offset
 * and course distances are 0. attach draws it as a map marker whose anchor and flatness follow the
 * camera tilt, and adds a label shadow while expanded. setPosition moves the stored point, the map
 * marker and any shadow together. beginMove and endMove toggle the moving flag and show or hide
 * the info window.
 */
package app.route;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class PointMarker extends RouteMarker {
    protected LatLng position;
    protected boolean moving;

    public PointMarker(int index, LatLng position, String title, String description) {
        super(index, title, description);
        this.position = position;
        this.moving = false;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public LatLng getTopPosition() {
        return position;
    }

    @Override
    public LatLng getCenterPosition() {
        return position;
    }

    @Override
    public double getOffsetDistance() {
        return 0;
    }

    @Override
    public void attach(Context context, GoogleMap mapView) {
        // The superclass first stores the context and map and draws the segment polylines. The
        // marker itself is added only when both references are still live.
        super.attach(context, mapView);

        if (this.isAttached()) {
            // On a tilted camera the marker stands upright, anchored at bottom center; on a flat
            // view it lies flat, centered on the point. It can be dragged only while selected.
            MarkerOptions options = new MarkerOptions()
                    .position(this.getLocation())
                    .title(Integer.toString(this.getIndex()))
                    .snippet(this.getDescription())
                    .draggable(isSelected())
                    .flat(!isZoomedIn())
                    .zIndex(1.f)
                    .anchor(0.5f, !isZoomedIn() ? 0.5f : 1.f)
                    .icon(this.getDefaultIcon());

            this.mapMarker = this.getMapView().addMarker(options);
            this.mapMarker.setTag(this);

            if (isExpanded()) {
                addShadowMarker();
            }
        }
    }

    public LatLng getLocation() {
        return position;
    }

    public void endMove() {
        moving = false;
        this.mapMarker.hideInfoWindow();

        notifyPropertyChanged(76);
    }

    public boolean isMoving() {
        return moving;
    }

    public void applyMarkerStyle(Marker marker) {
        marker.setIcon(getDefaultIcon());
        marker.setFlat(!isZoomedIn());
        // Uses the same anchor rule as attach: bottom center when tilted, center otherwise.
        marker.setAnchor(0.5f, isZoomedIn() ? 1.0f : 0.5f);
    }

    public void applyShadowStyle(Marker marker) {
        // The shadow style always lies flat with the ring icon, anchored at bottom center.
        marker.setIcon(getRingIcon());
        marker.setFlat(true);
        marker.setAnchor(0.5f, 1.f);
    }

    public void setPosition(LatLng position) {
        this.position = position;
        // Relies on the map marker created by attach. The shadow is moved only if one exists.
        mapMarker.setPosition(position);

        if (shadowMarker != null) {
            shadowMarker.setPosition(position);
        }

        notifyPropertyChanged(110);
    }

    public void beginMove() {
        moving = true;
        this.mapMarker.showInfoWindow();

        notifyPropertyChanged(76);
    }

    @Override
    public double getCourseDistance() {
        return 0.f;
    }

    @Override
    public LatLng getBottomPosition() {
        return position;
    }

    @Override
    public LatLng getOffsetPosition() {
        return position;
    }
}
