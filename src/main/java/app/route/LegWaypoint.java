/*
 * Represents a route stop that is a straight leg on a Google Map: it draws the leg as a line, adds
 * dotted entry and exit padding lines, and puts drag markers at its ends. Every position it
 * reports comes from the PaddedSegment it holds, and the route builders connect to its padded
 * start (centre position) and padded end (offset position). attach draws the overlays once the
 * base class reports it is attached. detachMarker removes them, and the listed data-binding
 * property changes remove and redraw them. Each overlay it creates is kept in one of three lists,
 * so visibility changes and removal reach all of them.
 */
package app.route;

import agi.framework.app.AGIApplication;

import android.content.Context;

import app.device.MapUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * A route marker for a leg, drawn as a line with optional padding lines before its start and after its end.
 */
public class LegWaypoint extends RouteMarker {

    /**
     * The geometry behind every position getter; positions are read from it on each call, so
     * changes made through setOrigin or setDestination show up in the next call.
     */
    protected PaddedSegment leg;

    /**
     * The leg line itself; the dotted padding lines go in extraPolylines.
     */
    protected List<Polyline> polylines;
    protected List<Polyline> extraPolylines;
    /**
     * Start and end drag markers; the start one is also stored in the base class's mapMarker.
     */
    protected List<Marker> markers2;


    public LegWaypoint(int index, PaddedSegment leg, String name, String description) {
        super(index, name, description);

        this.leg = leg;

        this.polylines = new ArrayList<>();
        this.extraPolylines = new ArrayList<>();
        this.markers2 = new ArrayList<>();
    }

    @Override
    public LatLng getPosition() {
        return leg.getStart();
    }

    @Override
    public synchronized List<LatLng> getCorners() {
        // Returns a new list on each call, so a caller that edits it does not change the list the
        // segment returned.
        return new ArrayList<>(leg.getPoints());
    }

    @Override
    public LatLng getTopPosition() {
        return leg.getStart();
    }

    @Override
    public LatLng getCenterPosition() {
        // The route builders treat this as the waypoint's even-numbered node, so courses reach the
        // leg at the outer end of its start padding.
        return leg.getPaddedStart();
    }

    @Override
    public double getOffsetDistance() {
        return 0;
    }

    @Override
    public void refreshMarkers() {
        super.refreshMarkers();

        // Zoomed in, markers stand upright anchored at their bottom centre; zoomed out they lie
        // flat on the map anchored at their centre.
        for (Marker marker : markers2) {
            marker.setIcon(getDefaultIcon());
            marker.setFlat(!isZoomedIn());
            marker.setAnchor(0.5f, isZoomedIn() ? 1.0f : 0.5f);
        }

        if(shadowMarker != null)
            shadowMarker.setFlat(!isZoomedIn());
    }

    @Override
    protected void onPropertyChanged(androidx.databinding.Observable observable, int i) {
        super.onPropertyChanged(observable, i);

        // data-binding property ids that affect how the leg is drawn
        if(i == 62 || i == 63
                || i == 119 || i == 121) {

            // Removing first means a rebuild never leaves copies of the old overlays on the map;
            // if the waypoint is detached or has no leg, the overlays stay removed.
            clearPolylines();
            clearMarkers();

            if (isAttached() && leg != null) {
                addPolylines();
                addMarkers();
            }
        }
    }

    @Override
    public void detachMarker() {
        super.detachMarker();

        // Clears the lines and markers this class added, as well as the overlays handled by
        // clearOverlays.
        clearPolylines();
        clearMarkers();
        clearOverlays();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // Applies the same visibility to every overlay kept in this class's three lists.
        for (Marker marker : markers2) {
            marker.setVisible(visible);
        }

        for (Polyline polyline : polylines) {
            polyline.setVisible(visible);
        }

        for (Polyline polyline : extraPolylines) {
            polyline.setVisible(visible);
        }
    }

    @Override
    public void attach(Context context, GoogleMap map) {
        super.attach(context, map);

        // Overlays are added only when attaching succeeded and a leg exists, because they are
        // drawn on getMapView().
        if (isAttached() && leg != null) {
            addPolylines();
            addMarkers();
        }
    }

    protected void addMarkers() {

        // mapMarker is the leg start location

        MarkerOptions markerOptions = new MarkerOptions()
                .position(leg.getStart())
                .draggable(isSelected())
                .flat(!isZoomedIn())
                .zIndex(1.0f)
                .anchor(0.5f, isZoomedIn() ? 1.0f : 0.5f)
                .icon(getDefaultIcon());

        // The start marker's DragHandle gets true as its flag, while the end marker's handle gets
        // false.
        mapMarker = getMapView().addMarker(markerOptions);
        mapMarker.setTag(new DragHandle(this, mapMarker, true, getContext()));
        markers2.add(mapMarker);

        // end marker2: for all but the final item in a chain, add the leg end location
        if(!isInMultiChain() || (isInMultiChain() && !hasNextItem())) {
            MarkerOptions listMarkerOptions2 = new MarkerOptions()
                    .position(leg.getEnd())
                    .draggable(isSelected())
                    .flat(!isZoomedIn())
                    .zIndex(1.0f)
                    .anchor(0.5f, !isZoomedIn() ? 0.5f : 1.0f)
                    .icon(getDefaultIcon());

            Marker marker2 = getMapView().addMarker(listMarkerOptions2);
            marker2.setTag(new DragHandle(this, marker2, false, getContext()));
            markers2.add(marker2);
        }
    }

    protected void addPolylines() {

        // Dotted pattern shared by both padding lines: a dot followed by a 5-pixel gap.
        List<PatternItem> pattern = Arrays.asList(new Dot(), new Gap(5f));

        // Only the leg line is clickable, and its colour follows the highlight state; the padding
        // lines use fixed entry and exit colours.
        PolylineOptions options = new PolylineOptions()
                .width(4f)
                .color((isHighlighted() ?
                        AGIApplication.vmLocator.getMapStyle().getSegmentSelectedColor() :
                        AGIApplication.vmLocator.getMapStyle().getSegmentColor()).getColorValue())
                .clickable(true)
                .geodesic(true);

        PolylineOptions paddingStartOptions = new PolylineOptions()
                .width(4f)
                .color(AGIApplication.vmLocator.getMapStyle().getEntryColor().getColorValue())
                .clickable(false)
                .geodesic(true)
                .pattern(pattern);

        PolylineOptions paddingEndOptions = new PolylineOptions()
                .width(4f)
                .color(AGIApplication.vmLocator.getMapStyle().getExitColor().getColorValue())
                .clickable(false)
                .geodesic(true)
                .pattern(pattern);

        // leg line

        Polyline polyline = MapUtils.addSegment(getMapView(), leg.getStart(), leg.getEnd(), options);
        // Tagging each polyline with this waypoint lets code that holds the overlay find the
        // waypoint it belongs to.
        polyline.setTag(this);
        polylines.add(polyline);

        // start offset line

        if (leg.hasStartPadding()) {
            // Runs from the padded start to the leg start; with the end padding line this covers
            // paddedStart to paddedEnd without gaps when both paddings exist.
            Polyline paddingStartPolyline = MapUtils.addSegment(getMapView(),
                    leg.getPaddedStart(),
                    leg.getStart(),
                    paddingStartOptions);
            extraPolylines.add(paddingStartPolyline);
            paddingStartPolyline.setTag(this);
        }

        // end offset line

        if (leg.hasEndPadding()) {
            Polyline paddingEndPolyline = MapUtils.addSegment(getMapView(),
                    leg.getEnd(),
                    leg.getPaddedEnd(),
                    paddingEndOptions);
            extraPolylines.add(paddingEndPolyline);
            paddingEndPolyline.setTag(this);
        }
    }

    public double getStartBearing() {
        return getLeg().getEndPaddingBearing();
    }

    public double getEndBearing() {
        return getLeg().getStartPaddingBearing();
    }

    public double getStartOffset() {
        return leg.getEndPadding();
    }

    public double getEndOffset() {
        return leg.getStartPadding();
    }

    public PaddedSegment getLeg() {
        return leg;
    }

    @Override
    public double getCourseDistance() {
        return leg.getTotalLength();
    }

    protected void clearPolylines() {
        // Each overlay is removed from the map before the list is emptied, so nothing stays drawn
        // without a reference left to remove it.
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();

        for (Polyline polyline : extraPolylines) {
            polyline.remove();
        }
        extraPolylines.clear();
    }

    @Override
    public LatLng getBottomPosition() {
        return leg.getEnd();
    }

    protected void clearMarkers() {
        for(Marker marker : markers2) {
            marker.remove();
        }
        markers2.clear();
    }

    @Override
    public LatLng getOffsetPosition() {
        // The odd-numbered node for the route builders: the outer end of the end padding.
        return leg.getPaddedEnd();
    }

    public void updateMarkerIcon(Marker marker, boolean isLeg) {
        // The ring icon marks the handle when isLeg is true; otherwise the default icon used by
        // the other markers is restored.
        marker.setIcon(isLeg ?
                getRingIcon() :
                getDefaultIcon());
    }

    public void setOrigin(LatLng location) {
        // Changes the shared segment directly, so every position getter reflects the new start at
        // once; listeners are told afterwards through notifyPropertyChanged.
        leg.setStart(location);
        notifyPropertyChanged(60);
    }

    public void setDestination(LatLng location) {
        leg.setEnd(location);
        notifyPropertyChanged(133);
    }
}
