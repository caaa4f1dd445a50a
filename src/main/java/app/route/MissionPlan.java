/*
 * Holds one mission plan's points and legs, grouped into chains, draws them on a Google map, edits
 * them through drag, gesture and split calls, and reads and writes them as tab-separated waypoint
 * text. Points and legs sit in two observable lists but share one index order; getAllItems merges
 * and sorts them, and most loops run over that sorted snapshot. Every item gets itemListener,
 * which forwards its property changes to this observable and clears the cached course layers on
 * some ids. The map and context are stored by addToMap, and the loading flag suspends layer
 * clearing and listener work while loadWaypoints builds items.
 */
package app.route;

import app.device.AppSettings2;
import app.device.FileUtils;
import app.device.MapUtils;
import app.device.Stopwatch;
import app.geometry.PathSimplifier;
import app.geometry.PixelPoint;
import app.logging.Logger;
import streams.CoordinateStreams;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.gesture.Gesture;
import android.graphics.Point;
import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableArrayList;

import com.agi.app.base.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Extends BaseObservable so data-binding observers receive both whole-object changes from
 * notifyChange and per-id changes, including ids forwarded from the points and legs.
 */
public class MissionPlan extends BaseObservable {
    /**
     * Used as the prefix of the Stopwatch label in loadWaypoints.
     */
    protected static final String TAG = "w";

    /**
     * Held weakly so the plan does not keep the Context or map from being collected; getContext
     * and getMap return null before addToMap or once the referent is gone.
     */
    protected WeakReference<Context> contextRef;
    protected WeakReference<GoogleMap> mapRef;

    /**
     * Indicates that waypoints are currently being loaded, used to suspend certain listeners and initiation
     */
    protected volatile boolean loading = false;
    /**
     * Set around reorderItems in itemListener so that a reorder cannot start again while one is
     * already running.
     */
    protected volatile boolean selectionBusy = false;

    /**
     * Replaced by the FileUtils.resolvePlanPath result in saveWaypoints, and in loadWaypoints when
     * the name ends with ".waypoints.txt".
     */
    protected String filePath;

    /**
     * Chains built by loadWaypoints and addRouteFromGesture; the points and legs themselves live
     * in the two lists below, whose indices form one ordering across both.
     */
    protected List<MarkerChain> routes;
    protected List<LegWaypoint> legs;
    protected List<PointMarker> pois;

    protected boolean labelsVisible;
    /**
     * Set by selectItem and cleared by deselectAll and clearAll.
     */
    protected RouteMarker selectedItem;
    protected boolean readOnly;

    /**
     * Cached course layers; clearCourses empties and drops all of them whenever the set of items
     * changes, and activeLayer is whichever one was last shown.
     */
    protected CourseItemList markerLayer;
    protected CourseItemList lineLayer;
    protected CourseItemList dragLayer;

    protected CourseItemList activeLayer;
    protected CourseItem overlay;

    public MissionPlan(String filePath) {
        this.filePath = filePath;
        this.routes = new ObservableArrayList<>();
        this.legs = new ObservableArrayList<>();
        this.pois = new ObservableArrayList<>();
    }

    /**
     * Used by allItemsFixed, which treats a non-highlighted item as not fixed.
     */
    private static boolean isNotFixedLeg(LegWaypoint l) { return !l.isHighlighted(); }

    private static boolean isNotFixedPoi(PointMarker p) { return !p.isHighlighted(); }

    /**
     * Ties return 0, and because Collections.sort is stable, a point and a leg with the same index
     * keep points first, since getAllItems adds the points before the legs.
     */
    private static int compareByIndex(RouteMarker lhs, RouteMarker rhs) {
        if (lhs.getIndex() == rhs.getIndex()) return 0;
        else return lhs.getIndex() < rhs.getIndex() ? -1 : 1;
    }

    /**
     * True only when every point and every leg is highlighted, and also true for an empty plan;
     * the legs are checked only when all points pass.
     */
    public boolean allItemsFixed() {
        boolean releasedAll = true;

        releasedAll &= !CoordinateStreams.of(pois).anyMatch(MissionPlan::isNotFixedPoi);

        if (releasedAll) {
            releasedAll &= !CoordinateStreams.of(legs).anyMatch(MissionPlan::isNotFixedLeg);
        }

        return releasedAll;
    }

    public CourseItemList getActiveLayer() { return activeLayer; }

    public Context getContext() { return contextRef != null ? contextRef.get() : null; }

    public CourseItemList getDragLayer() { return dragLayer; }

    public boolean isLabelsVisible() { return labelsVisible; }

    public GoogleMap getMap() { return mapRef != null ? mapRef.get() : null; }

    public CourseItemList getMarkerLayer() { return markerLayer; }

    public List<MarkerChain> getRoutes() { return routes; }

    /**
     * Builds a fresh list on each call, so sorting and later changes to it never reorder the
     * underlying point and leg lists.
     */
    public List<RouteMarker> getAllItems() {
        List<RouteMarker> items = new ArrayList<>();
        items.addAll(pois);
        items.addAll(legs);
        Collections.sort(items, (lhs, rhs) -> compareByIndex(lhs, rhs));
        return items;
    }

    /**
     * The array is sized with getItemCount, which equals the merged list's size, so toArray fills
     * it in place.
     */
    public RouteMarker[] toItemArray() {
        return getAllItems().toArray(new RouteMarker[getItemCount()]);
    }

    public int getItemCount() { return pois.size() + legs.size(); }

    public CourseItemList getLineLayer() { return lineLayer; }

    public void setLineLayer(CourseItemList courses) {
        lineLayer = courses;
    }

    public List<PointMarker> getPois() { return pois; }

    public List<LegWaypoint> getLegs() { return legs; }

    public RouteMarker getSelectedItem() {
        return selectedItem;
    }

    public boolean isReadOnly() { return readOnly; }

    /**
     * Both weak references must still resolve; map-dependent attaches in addPoi and onDrag are
     * guarded by this.
     */
    public boolean isMapReady() { return getContext() != null && getMap() != null; }

    public boolean hasMarkerLayer() { return markerLayer != null; }

    public boolean hasLineLayer() { return lineLayer != null; }

    public boolean hasDragLayer() { return dragLayer != null; }

    /**
     * Collapses all points and legs
     */
    public void stopDraggingAll() {
        for (RouteMarker m : getAllItems()) {
            m.setExpanded(false);
        }
    }

    /**
     * Any bearing other than exactly 0 counts as rotated.
     */
    protected boolean isRotated() { return getMap() != null && getMap().getCameraPosition().bearing != 0.0f; }

    public boolean isCameraAdjusted() { return isRotated() || isZoomedIn(); }

    /**
     * True when the camera tilt is above zero.
     */
    protected boolean isZoomedIn() { return getMap() != null && getMap().getCameraPosition().tilt > 0.0f; }

    /**
     * Load points and legs from a QGC WPL 110 waypoint file
     */
    public void loadWaypoints() {
        // Set first so addPoi and addLeg skip clearCourses and itemListener ignores item events
        // while items are being built.
        loading = true;
        String tag = "load()";

        Logger.debug("Loading: %s", filePath);

        Stopwatch timer = new Stopwatch(String.format("%s.%s: %s", TAG, tag, filePath));

        // A name not ending in ".waypoints.txt", or a missing file, loads nothing but still
        // reaches the lap, flag reset and notifyChange below.
        if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".waypoints.txt")) {
            filePath = FileUtils.resolvePlanPath(filePath);

            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream instream;
                BufferedReader reader = null;

                try {
                    instream = new FileInputStream(file);

                    // prepare file for reading line by line
                    reader = new BufferedReader(new InputStreamReader(instream));

                    // read first line
                    String line = reader.readLine();

                    // Without the header line the method returns early, skipping timer.lap and
                    // notifyChange.
                    if (line != null && line.contains("QGC WPL 110")) {
                        // the header is followed by the waypoint lines
                        line = reader.readLine();

                        String[] fields;
                        int groupNumber;
                        int routeMethod;
                        String label;
                        int prevGroupNumber = -1;

                        double length = 0.0;

                        LatLng prevLatLng = null;
                        LatLng latLng;
                        MarkerChain route = null;

                        while (line != null) {
                            // The -1 limit keeps trailing empty fields, so a line with an empty
                            // description still splits into 13 fields.
                            fields = line.split("\t", -1);

                            if (fields.length != 13)
                                Logger.warn("Invalid line: %s", line);

                            // Columns read are 1 for the group, 3 for the method, 4 for the
                            // length, 8 for longitude, 9 for latitude and 12 for the label,
                            // matching the columns saveWaypoints writes.
                            groupNumber = Integer.parseInt(fields[1]);
                            routeMethod = Integer.parseInt(fields[3]);
                            length = Double.parseDouble(fields[4]);
                            double lng = Double.parseDouble(fields[8]);
                            double lat = Double.parseDouble(fields[9]);
                            label = fields[12];
                            latLng = new LatLng( lat, lng );

                            if (routeMethod == 16) {
                                if (groupNumber == prevGroupNumber) {
                                    if (prevLatLng != null)
                                        route.addMarker(addLeg(new PaddedSegment(new Leg(prevLatLng, latLng), length),
                                                label));
                                    prevLatLng = latLng;
                                } else {
                                    if (route == null) {
                                        // we have a zero-length leg to the first point
                                        route = new MarkerChain( length );
                                        prevLatLng = latLng;
                                    } else {
                                        // links two multi-leg routes
                                        prevLatLng = latLng;
                                    }
                                }
                            } else if (routeMethod == 351) {
                                // Method 351 starts a new chain with this line's length and
                                // remembers its position as the start of the next leg.
                                route = new MarkerChain( length);
                                prevLatLng = latLng;
                            } else if (routeMethod == 352) {
                                // Method 352 adds the closing leg from the remembered position and
                                // registers the chain.
                                if (prevLatLng != null) {
                                    route.addMarker(addLeg(new PaddedSegment(new Leg(prevLatLng, latLng), length),
                                            label));
                                }
                                addRoute(route);
                            } else if (routeMethod == 301) {
                                // Method 301 creates a standalone point and wraps it in its own
                                // registered chain.
                                PointMarker pp = addPoi(latLng, label);
                                route = new MarkerChain( length, pp);
                                addRoute(route);
                            }

                            // read next line
                            line = reader.readLine();
                            // Updated after every line so the next line's group can be compared
                            // with this one.
                            prevGroupNumber = groupNumber;
                        }
                    } else {
                        // not a waypoint file
                        loading = false;
                        return;
                    }
                } catch (IOException e) {
                    Logger.error(e);
                } finally {
                    try {
                        if (reader != null) reader.close();
                    } catch (IOException e) {
                        Logger.error(e);
                    }
                }
            }
        }
        timer.lap();
        loading = false;
        // Observers are told once, after all items are built, instead of per item while loading
        // suppressed the listener.
        notifyChange();
    }

    /**
     * Calls refreshMarkers on every point and then every leg, using the lists' own order.
     */
    public void refreshAll() {
        for (PointMarker p : getPois()) {
            p.refreshMarkers();
        }
        for (LegWaypoint l : getLegs()) {
            l.refreshMarkers();
        }
    }

    /**
     * Drag event handler for point markers and leg drag handles, uses internal reference to markers
     */
    public void onDrag(Marker mO) {
        // Centre anchor while dragging; onDragEnd puts it back to bottom centre.
        mO.setAnchor(0.5f, 0.5f);

        int dimensionDrag;
        LegWaypoint head = null, tail = null;

        Object tag = mO.getTag();
        if (tag instanceof PointMarker) {
            // Points supply their marker size and anything else is handled as a DragHandle
            // supplying its marker height; half of it is the screen offset applied below.
            dimensionDrag = ((PointMarker) tag).getMarkerSize();
        } else {
            dimensionDrag = ((DragHandle) tag).getMarkerHeight();
        }
        Logger.debug("dimensionDrag: %d", dimensionDrag);
        Projection pj = getMap().getProjection();

        // The compound assignment truncates to int: y 100 with size 41 gives 79.5, stored as 79.
        final Point point = pj.toScreenLocation(mO.getPosition());
        point.y -= dimensionDrag *.5f;

        // The lat/long half a marker above the reported position becomes the new position of both
        // the marker and its item.
        final LatLng latLngUnder = pj.fromScreenLocation(point);
        mO.setPosition(latLngUnder);
        if (tag instanceof PointMarker) {
            final PointMarker pO = (PointMarker) tag;
            pO.applyMarkerStyle(mO);
            pO.setPosition(latLngUnder);

        } else {
            if (tag instanceof DragHandle) {
                DragHandle dragHandle = (DragHandle) tag;
                dragHandle.onDrag(mO);
                // A head handle moves this leg's destination and, inside a multi chain, the
                // previous leg's origin; a tail handle moves this origin and the next leg's
                // destination, so joined legs keep sharing the joint.
                if (dragHandle.isHead) {
                    if (dragHandle.leg.isInMultiChain() && dragHandle.leg.hasPreviousItem()) {
                        head = (LegWaypoint) dragHandle.leg.getPreviousItem();
                        head.setOrigin(latLngUnder);
                    }
                    dragHandle.leg.setDestination(latLngUnder);
                } else {
                    if (dragHandle.leg.isInMultiChain() && dragHandle.leg.hasNextItem()) {
                        tail = (LegWaypoint) dragHandle.leg.getNextItem();
                        tail.setDestination(latLngUnder);
                    }
                    dragHandle.leg.setOrigin(latLngUnder);
                }
                // Legs are redrawn by detaching and reattaching, and only while the context and
                // map still resolve.
                if (isMapReady()) {
                    dragHandle.leg.detachMarker();
                    dragHandle.leg.attach(getContext(), getMap());
                    if (head != null) {
                        head.detachMarker();
                        head.attach(getContext(), getMap());
                    }
                    if (tail != null) {
                        tail.detachMarker();
                        tail.attach(getContext(), getMap());
                    }
                }
            } else {
                Logger.info(tag.getClass().getSimpleName());
            }
        }
        // Map panning and zoom stay off during a drag so the gesture moves the marker instead of
        // the camera; onDragEnd turns them back on.
        getMap().getUiSettings().setScrollGesturesEnabled(false);
        getMap().getUiSettings().setZoomGesturesEnabled(false);
    }

    public void onDragEnd(Marker marker) {
        getMap().getUiSettings().setScrollGesturesEnabled(true);
        getMap().getUiSettings().setZoomGesturesEnabled(true);
        marker.setAnchor(0.5f, 1.0f);

        Object data = marker.getTag();
        if (data instanceof PointMarker) {
            final PointMarker pO = (PointMarker) data;
            pO.applyShadowStyle(marker);

        }

        if (data instanceof DragHandle) {
            DragHandle dragHandler = (DragHandle) data;
            dragHandler.onDragEnd( marker );
        }
    }

    /**
     * Removes all markers, layers and the overlay from the map
     */
    public void removeFromMap() {
        // Detaches every item's marker, then empties the three layers and the overlay graphics,
        // keeping all data.
        Logger.debug("removeFromMap()");
        for (RouteMarker m : getAllItems()) {
            m.detachMarker();
        }
        clearLayers();
        clearOverlay();
    }

    public void clearLayers() {
        clearLineLayer();
        clearDragLayer();
        clearMarkerLayer();
    }

    public void clearMarkerLayer() {
        if (markerLayer != null)
            markerLayer.clearAllItems();
    }

    public void clearLineLayer() {
        if (lineLayer != null)
            lineLayer.clearAllItems();
    }

    public void clearDragLayer() {
        if (dragLayer != null)
            dragLayer.clearAllItems();
    }

    public void clearOverlay() {
        if (overlay != null)
            overlay.clearOverlays();
    }

    /**
     * Utility function to remove a single POI and its marker
     */
    public void removePoi(PointMarker ppO) {
        // Cached layers were built from the old item set, so they are dropped before the point
        // goes.
        clearCourses();
        // The listener is removed first so changes raised while detaching are not forwarded to
        // this plan.
        ppO.removeOnPropertyChangedCallback(itemListener);
        ppO.detachMarker();
        pois.remove(ppO);
        notifyPropertyChanged(86);
        notifyPropertyChanged(85);
    }

    public void addRoute(MarkerChain newRoute) {
        routes.add(newRoute);
    }

    /**
     * Utility function to remove a single leg and unlink it from its neighbours
     */
    public void removeLeg(LegWaypoint legWaypoint) {
        clearCourses();

        // undo all event and data bindings
        legWaypoint.removeOnPropertyChangedCallback(itemListener);

        legWaypoint.detachMarker();

        // disassociate from linked-list multi-route
        if (legWaypoint.isInMultiChain()) {
            // Neighbours are relinked around the removed leg: for A-B-C, removing B sets A's next
            // to C and C's previous to A; either end may be null.
            LegWaypoint oOld = (LegWaypoint) legWaypoint.getPreviousItem();
            LegWaypoint oNew = (LegWaypoint) legWaypoint.getNextItem();

            // attempts null-guards on previous and next
            if (oOld != null)
                oOld.setNextItem(oNew);

            if (oNew != null)
                oNew.setPreviousItem(oOld);
        }

        legs.remove(legWaypoint);
        notifyPropertyChanged(87);
        notifyPropertyChanged(85);
    }

    /**
     * Empties the layers' items, then drops every layer reference and the active layer;
     * setOverlay(null) clears the old overlay's graphics before dropping it.
     */
    protected void clearCourses() {
        Logger.debug("clearCourses()");
        clearLayers();
        activeLayer = null;
        setLineLayer(null);
        setDragLayer(null);
        setMarkerLayer(null);
        setOverlay(null);
    }

    /**
     * Shifts the other items to make room at the moved item's current index. Example: A0 B1 C2 and
     * D set to 1 sort to A0 B1 D1 C2; B takes 2, D is skipped, C takes 3, giving A0 D1 B2 C3.
     */
    protected void reorderItems(RouteMarker fullRemove) {
        int oldIndex = fullRemove.getIndex();
        List<RouteMarker> items = getAllItems();
        for (int i = 0; i < items.size(); i++) {
            RouteMarker ppO1 = items.get(i);
            // don't include self in update
            if (ppO1.equals(fullRemove))
                continue;

            // find the point who took the old routeIndex
            if (ppO1.getIndex() == oldIndex) {
                ppO1.setIndex(oldIndex + 1);

            } else if (ppO1.getIndex() != i) {
                ppO1.setIndex(i);
            }
        }
        // Clamps an index past the end: with 4 items and index 9 it becomes 3.
        if (fullRemove.getIndex() > items.size() - 1) {
            fullRemove.setIndex(items.size() - 1);
        }
    }

    /**
     * Utility function to add a new single POI, marker, index it in the route
     */
    public PointMarker addPoi(LatLng latLng, String msg) {
        // Layers are kept during loadWaypoints and cleared for interactive additions.
        if (!loading) clearCourses();

        String title = AGIApplication.instance.getString( R.string.poi_title );
        // The index equals the current item count, so a new point goes after all existing items.
        PointMarker pp = new PointMarker(getItemCount(), latLng, title,  msg);
        pp.setSelected(true);

        // Without a live map the point is only stored; addToMap attaches it later.
        if (isMapReady())
            pp.attach(getContext(), getMap());

        pp.addOnPropertyChangedCallback(itemListener);
        pois.add(pp);
        notifyPropertyChanged(86);
        notifyPropertyChanged(85);
        return pp;
    }

    /**
     * Synchronized so two saves do not write the same file at once.
     */
    public synchronized void saveWaypoints() {
        try {
            filePath = FileUtils.resolvePlanPath(filePath);

            File f = new File( filePath );
            // Creates the parent directories so the writer can open a file in a new folder.
            f.getParentFile().mkdirs();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));

            // The same header text loadWaypoints checks for.
            writer.write( "QGC WPL 110" );
            writer.newLine();

            // iPoint1 numbers items and goes to column 1, i numbers lines; a leg writes two lines
            // sharing one item number, which loadWaypoints reads as one group.
            int iPoint1 = 0;
            int i = 0;

            String NAKED_DESC = "";

            String desc;

            for (RouteMarker ppO : getAllItems()) {
                if (!TextUtils.isEmpty(ppO.getDescription())) {
                    desc = ppO.getDescription();
                } else {
                    desc = NAKED_DESC;
                }

                // A point is one line with method 301, length 0 and its location.
                if (ppO instanceof PointMarker) {
                    writer.write(
                            String.format(
                                    Locale.ENGLISH
                                    , "%d\t%d\t%d\t%d\t%.8f\t%d\t%d\t%d\t%.8f\t%.8f\t%d\t%d\t%s"
                                    , i++
                                    , iPoint1
                                    , 0
                                    , 301
                                    , 0.0f
                                    , 0
                                    , 0
                                    , 0
                                    , ((PointMarker) ppO).getLocation().longitude
                                    , ((PointMarker) ppO).getLocation().latitude
                                    , 0
                                    , 1
                                    , desc ) );
                    writer.newLine();
                } else if (ppO instanceof LegWaypoint) {
                    LegWaypoint leg = (LegWaypoint) ppO;
                    writer.write(
                            String.format(

                                    Locale.ENGLISH
                                    , "%d\t%d\t%d\t%d\t%.8f\t%d\t%d\t%d\t%.8f\t%.8f\t%d\t%d\t%s"
                                    , i++
                                    , iPoint1
                                    , 0
                                    , !leg.hasPreviousItem() ? 351 : 16
                                    , leg.getEndOffset()
                                    , 0
                                    , 0
                                    , 0
                                    , leg.getTopPosition().longitude
                                    , leg.getTopPosition().latitude
                                    , 0
                                    , 1
                                    , desc ) );
                    writer.newLine();

                    writer.write(
                            String.format(

                                    Locale.ENGLISH
                                    , "%d\t%d\t%d\t%d\t%.8f\t%d\t%d\t%d\t%.8f\t%.8f\t%d\t%d\t%s"
                                    , i++
                                    , iPoint1
                                    , 0
                                    , !leg.hasNextItem()? 352 : 16
                                    , leg.getStartOffset()
                                    , 0
                                    , 0
                                    , 0
                                    , leg.getBottomPosition().longitude
                                    , leg.getBottomPosition().latitude
                                    , 0
                                    , 1
                                    , desc ) );
                    writer.newLine();

                }

                iPoint1++;
            }
            writer.close();
        } catch (Exception exOuter) {
            // Any failure, including opening the file, is only logged.
            Logger.error(exOuter);
        }
    }

    /**
     * Replaces one leg with two legs meeting at newPoint and repoints the neighbours; the old leg
     * loses its listener, marker, list entry and chain membership first.
     */
    public void splitLeg(LegWaypoint legWaypoint, LatLng newPoint) {
        // undo all the linked events and data bindings

        legWaypoint.removeOnPropertyChangedCallback(itemListener);

        legWaypoint.detachMarker();

        legs.remove(legWaypoint);

        MarkerChain route = legWaypoint.getMarkerChain();
        route.removeMarker(legWaypoint);

        // The halves run from the old top position to newPoint and from newPoint to the old bottom
        // position, both padded with the chain's initial length; addLeg clears courses unless
        // loading.
        LegWaypoint leg1 = addLeg(new PaddedSegment(new Leg(legWaypoint.getTopPosition(), newPoint), route.getInitialLength()),
                AGIApplication.instance.getString( R.string.segment_multi_leg));
        route.addMarker(leg1);
        LegWaypoint leg2 = addLeg(new PaddedSegment(new Leg(newPoint, legWaypoint.getBottomPosition()), route.getInitialLength()),
                AGIApplication.instance.getString( R.string.segment_multi_leg));
        route.addMarker(leg2);

        // The old previous item now points forward to the first half and the old next item points
        // back to the second half.
        if ( legWaypoint.hasPreviousItem()) {
            legWaypoint.getPreviousItem().setNextItem(leg1);
        }
        if ( legWaypoint.hasNextItem()) {
            legWaypoint.getNextItem().setPreviousItem(leg2);
        }
    }

    public void enableAllItems() {
        setAllDraggable(true);
    }

    /**
     * Unlike addPoi, the leg is attached without an isMapReady check; its label follows
     * isLabelsVisible, and its index appends it after all items.
     */
    public LegWaypoint addLeg(PaddedSegment segment, String shortText) {
        if (!loading)
            clearCourses();

        LegWaypoint leg = new LegWaypoint(getItemCount(), segment, shortText, shortText);
        leg.setSelected(isLabelsVisible());
        leg.addOnPropertyChangedCallback(itemListener);
        legs.add(leg);
        leg.attach(getContext(), getMap());
        notifyPropertyChanged(87);
        notifyPropertyChanged(85);
        return leg;
    }

    /**
     * Un-highlights every other highlighted item before highlighting the chosen one, so at most
     * this item stays highlighted afterwards.
     */
    public void selectItem(RouteMarker item) {
        for (RouteMarker other : getAllItems()) {
            if (other.isHighlighted() && !other.equals(item)) {
                other.setHighlighted(false);
            }
        }
        selectedItem = item;
        item.setHighlighted(true);
    }

    public void addRouteFromGesture(Gesture gesture, boolean partialLine, float length) {

        List<PixelPoint> gesturePoints = new ArrayList<>();

        // Needs a first stroke with at least 4 floats, that is, two x/y pairs.
        if (gesture.getStrokes().size() == 0) return;
        if (gesture.getStrokes().get(0).points.length < 4) return;

        float[] points;
        // A partial line keeps every stroke point; otherwise only the first and last pairs remain,
        // which yields one leg.
        if (partialLine) {
            points = gesture.getStrokes().get(0).points;
        } else {
            points = new float[] {
                    gesture.getStrokes().get(0).points[0],
                    gesture.getStrokes().get(0).points[1],
                    gesture.getStrokes().get(0).points[gesture.getStrokes().get(0).points.length - 2],
                    gesture.getStrokes().get(0).points[gesture.getStrokes().get(0).points.length - 1],
            };
        }
        for (int i = 0; i < points.length; i+= 2) {
            // Float coordinates are paired as x, y and truncated to whole pixels.
            gesturePoints.add(new PixelPoint((int) points[i], (int) points[i + 1]));
        }


        // Points closer than the tolerance from AppSettings2.toPixels(15.0) are dropped before
        // conversion to lat/long.
        List<PixelPoint> newPoints = PathSimplifier.simplify(gesturePoints, AppSettings2.toPixels( 15.0 ));

        List<LatLng> latLngs = MapUtils.toLatLngList(newPoints, getMap());

        // More than two positions means more than one leg, which picks the multi-leg label.
        String desc = latLngs.size() > 2?
                AGIApplication.instance.getString(R.string.segment_multi_leg) :
                AGIApplication.instance.getString( R.string.segment_single_leg);

        MarkerChain route = new MarkerChain(length);

        // Consecutive positions become legs, so n positions give n-1 legs; 4 positions give 3.
        for (int i = 0; i < latLngs.size() - 1; i++) {
            route.addMarker(addLeg(new PaddedSegment(new Leg(latLngs.get(i), latLngs.get(i + 1)), length), desc));
        }

        addRoute(route);
    }

    /**
     * The old overlay's graphics are cleared before replacement; the new overlay's item is
     * attached and then has its marker detached.
     */
    public void setOverlay(CourseItem overlay) {
        if (this.overlay != null && this.overlay.getItem() != null)
            this.overlay.getItem().clearOverlays();
        this.overlay = overlay;

        if (this.overlay != null && this.overlay.getItem() != null) {
            this.overlay.getItem().attach(getContext(), getMap());
            this.overlay.getItem().detachMarker();
        }
    }

    /**
     * Null arguments leave the stored references unchanged, yet every item is still attached with
     * the arguments as passed.
     */
    public void addToMap(Context context, GoogleMap map) {
        Logger.debug("addToMap()");
        if (context != null)
            contextRef = new WeakReference<>(context);
        if (map != null)
            mapRef = new WeakReference<>(map);

        for (RouteMarker m : getAllItems()) {
            m.attach(context, map);
        }
    }

    public void setMarkerLayer(CourseItemList courses) {
        markerLayer = courses;
    }

    /**
     * Each show method records the layer as active and adds its segments; a null layer is ignored.
     */
    public void showMarkerLayer() {
        if (markerLayer != null) {
            activeLayer = markerLayer;
            markerLayer.addAllSegments();
        }
    }

    public void showLineLayer() {
        if (lineLayer != null) {
            activeLayer = lineLayer;
            lineLayer.addAllSegments();
        }
    }

    public void setDragLayer(CourseItemList courses) {
        dragLayer = courses;
    }

    public void showDragLayer() {
        if (dragLayer != null) {
            activeLayer = dragLayer;
            dragLayer.addAllSegments();
        }
    }

    /**
     * Acts only on a real change; turning labels on marks every item selected, turning them off
     * deselects every item.
     */
    public void setLabelsVisible(boolean isVisible) {
        if (labelsVisible != isVisible) {
            labelsVisible = isVisible;

            if (labelsVisible) {
                // moveCamera resets bearing and tilt to 0 immediately, keeping target and zoom
                // from the current position.
                if (getMap() != null && (isZoomedIn() || isRotated())) {
                    CameraPosition pos = new CameraPosition.Builder( getMap().getCameraPosition() )
                            .bearing( 0.0f )
                            .tilt(0.0f)
                            .build();
                    getMap().moveCamera( CameraUpdateFactory.newCameraPosition( pos ) );
                }

                for (RouteMarker m : getAllItems()) {
                    m.setSelected(true);
                }
            } else {
                for (RouteMarker m : getAllItems()) {
                    m.setSelected(false);
                }
            }
        }
    }

    public void showOverlay() {
        if (overlay != null) {
            overlay.addSegment();
        }
    }

    /**
     * Helper function to visually toggle entire list in or out of edit mode
     */
    protected boolean setAllDraggable(boolean show) {
        // Highlights or un-highlights every item and returns true only when every setHighlighted
        // call returned true, and also for an empty plan.
        boolean visible = true;

        for (PointMarker p : pois) {
            visible &= p.setHighlighted(show);
        }

        for (LegWaypoint l : legs)
            visible &= l.setHighlighted(show);

        // notifyChange fires only when every call returned true.
        if (visible)
            notifyChange();

        return visible;
    }


    public void fitCamera() {
        // Collects every item's corners and centres the map on them; with no items or no map the
        // camera stays.
        if (getMap() != null && (legs.size() > 0 || pois.size() > 0)) {

            List<LatLng> corners = new ArrayList<>();

            for (RouteMarker item : getAllItems()) {
                corners.addAll(item.getCorners());
            }

            MapUtils.centerMap( getMap(), corners );
        }
    }

    public void setReadOnly(boolean isReadOnly) {
        if (readOnly != isReadOnly) {
            readOnly = isReadOnly;

            // Read-only mode detaches markers of non-highlighted items and keeps highlighted ones
            // drawn; leaving it attaches every item again.
            if (readOnly) {
                for (RouteMarker item : getAllItems()) {
                    if (!item.isHighlighted())
                        item.detachMarker();
                }
            } else {
                for (RouteMarker item : getAllItems()) {
                    item.attach(getContext(), getMap());
                }
            }

            notifyPropertyChanged(127);
        }
    }

    /**
     * Removes all markers and graphics from map, removes all data models and data bindings
     */
    public void clearAll() {
        Logger.debug("clear()");

        clearCourses();

        // Iterates over copies because removePoi and removeLeg remove from the lists being walked,
        // which would otherwise break the iteration.
        for (PointMarker iP : new ArrayList<>(pois)) {
            removePoi(iP);
        }
        pois.clear();

        for (LegWaypoint iL : new ArrayList<>(legs)) {
            removeLeg(iL);
        }
        legs.clear();

        routes.clear();

        selectedItem = null;
        // Resets the flag directly, so no markers are reattached and id 127 is not raised here.
        readOnly = false;

        // Observers get a whole-object change plus id 85 after all data is gone.
        notifyChange();
        notifyPropertyChanged(85);
    }

    public void startDraggingAll() {
        for (RouteMarker m : getAllItems()) {
            m.setExpanded(true);
        }
    }

    public void deselectAll() {
        setAllDraggable(false);
        selectedItem = null;
    }

    // reacts to data-binding property ids raised by the points and legs
    protected Observable.OnPropertyChangedCallback itemListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (!loading) {
                if (propertyId == 110 || propertyId == 133 || propertyId == 60) {
                    clearCourses();
                }
                // selectionBusy blocks a nested reorder, and id 85 is raised once the reorder
                // finishes.
                if (propertyId == 75 && !selectionBusy) {
                    selectionBusy = true;
                    reorderItems((RouteMarker) sender);
                    selectionBusy = false;
                    notifyPropertyChanged(85);
                }

                notifyPropertyChanged(propertyId);
            }
        }
    };

    /**
     * Logs each property id it receives.
     */
    public Observable.OnPropertyChangedCallback debugListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            Logger.debug("fieldId: %d", propertyId);
        }
    };

}
