/*
 * Drives the map and guidance screen: it holds the mission route, the selected map item, the
 * current position and heading, and the course from the current position to the chosen item.
 * Location and heading updates enter through the setters. When autoRecalculate is on, they can
 * trigger recalculateCourse, which builds the course on a new thread and keeps only the newest
 * request through an atomic counter. The three route-order buttons either reshow a layer the route
 * already holds or run a route builder on a background thread. Results are published as sticky
 * CourseCalculatedEvents on the event bus, and the model itself listens for progress events.
 */
package app.viewmodel;

import agi.framework.app.AGIApplication;

import android.view.View;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.device.GeoUtils;
import app.device.Stopwatch;
import app.logging.Logger;
import app.measure.CourseCalcMode;
import app.route.Course;
import app.route.CourseBuilder;
import app.route.CourseItem;
import app.route.CourseItemList;
import app.route.DragHandle;
import app.route.LegWaypoint;
import app.route.MatrixRouteBuilder;
import app.route.MissionPlan;
import app.route.PairwiseRouteBuilder;
import app.route.PointMarker;
import app.route.RouteMarker;
import app.route.SequentialRouteBuilder;

import com.agi.app.base.R;
import com.google.android.gms.maps.model.LatLng;

import app.cache.PointCache;

import app.events.CourseCalculatedEvent;
import app.events.CourseProgressEvent;
import app.events.FixedCompassChangedEvent;
import app.events.FollowLocationEvent;
import app.events.LocationChangedEvent;
import app.events.ResetEvent;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import text.StringUtils2;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class MapViewModel extends BaseViewModel {
    public ObservableInt progressTotal = new ObservableInt();
    public ObservableBoolean followLocation = new ObservableBoolean();
    public ObservableBoolean isCalculating = new ObservableBoolean();
    public ObservableInt calculationProgress = new ObservableInt();
    public ObservableBoolean mapOverlayVisible = new ObservableBoolean();
    public ObservableBoolean routeActive = new ObservableBoolean();
    public ObservableBoolean followSelection = new ObservableBoolean();
    public ObservableBoolean autoRecalculate = new ObservableBoolean();
    public ObservableBoolean mapItemsVisible = new ObservableBoolean();
    public ObservableBoolean showInfoPanel = new ObservableBoolean();
    public ObservableBoolean fixedCompass = new ObservableBoolean();
    public ObservableField<String> travelTimeText = new ObservableField<>();
    public ObservableField<String> estimatedTimeText = new ObservableField<>();
    public ObservableField<String> courseSummaryText = new ObservableField<>();
    protected boolean hasAlternatives;
    /**
     * Within this class the trail is touched only through the synchronized methods below, so
     * appends from location updates and bulk loads do not interleave.
     */
    protected PointCache<LatLng> routePoints = new PointCache<>(1000);
    protected float currentHeading;
    protected LatLng currentLocation;
    protected RouteMarker selectedMapItem;
    protected double remainingDistance;
    protected double travelDistance;
    protected float steeringAngle;
    protected MissionPlan route;
    protected float targetHeading;
    protected Course course;
    /**
     * Records the position a course was built from; it is written after each course build and
     * cleared on reset.
     */
    protected LatLng startLocation;
    /**
     * The two format strings are loaded lazily by the heading text getters and are set back to
     * null by reset so they are read again.
     */
    protected String targetHeadingFormat;
    protected String currentHeadingFormat;
    protected boolean isHeadingLocked;
    /**
     * Chooses which end of a selected leg the course approaches. It is reset to false when a new
     * item is selected and flipped when the same item is selected again.
     */
    protected boolean isAlternateCourse = false;
    /**
     * Least seconds between two automatic recalculations while off course; 0 recalculates on every
     * fix.
     */
    protected int refreshRate;
    /**
     * Wall-clock time in milliseconds of the last automatic off-course recalculation. It starts at
     * 0, so the first off-course fix always passes the refresh-rate check.
     */
    protected long lastRecalculation;
    /**
     * Each recalculateCourse call takes the next number; a worker thread builds a course only if
     * its number is still the latest, so stale requests are dropped.
     */
    private final AtomicInteger courseRequest = new AtomicInteger();

    // Update listeners when the follow location flag changes
    protected Observable.OnPropertyChangedCallback onDataChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // ObservableBoolean notifies only on a real change, so this posts once per toggle of
            // followLocation, not on every set.
            AGIApplication.eventBus.post(new FollowLocationEvent(followLocation.get()));
        }
    };

    // Tell the guidance screen when the compass is fixed or follows the device again
    protected Observable.OnPropertyChangedCallback onFixedCompassCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            AGIApplication.eventBus.post(new FixedCompassChangedEvent(fixedCompass.get()));
        }
    };

    public MapViewModel(SettingsHub app) {
        super(app);
        reset();
        // reset() runs before registering and before the callbacks are attached, so the defaults
        // it sets post no FollowLocationEvent or FixedCompassChangedEvent.
        AGIApplication.eventBus.register(this);

        followLocation.addOnPropertyChangedCallback(onDataChangedCallback);
        fixedCompass.addOnPropertyChangedCallback(onFixedCompassCallback);
    }

    public Course getCourse() {
        return course;
    }

    public boolean hasAlternatives() {
        return hasAlternatives;
    }

    public boolean isHeadingLocked() {
        return isHeadingLocked;
    }

    public boolean hasRoute() {
        return route != null;
    }

    public void onPause() {
        Logger.trace();
        // Do nothing for now
    }

    /**
     * Needs a non-null route. If the route already holds a list-order layer it is shown again with
     * its totals; otherwise the layer is built in the background and the progress flags are raised
     * first.
     */
    public void onClickListOrder(View object) {
        Logger.trace();

        // Disable heading lock
        setHeadingLocked(false);

        // Remove all overlays
        route.clearLayers();
        estimatedTimeText.set(null);
        courseSummaryText.set(null);

        // Restore previous layer
        if (route.hasMarkerLayer()) {
            // Only called when has previous layer
            route.showMarkerLayer();
            // Both texts come from the stored layer, so switching back to an order already
            // computed costs no new calculation.
            estimatedTimeText.set(String.format(AGIApplication.instance.getString(R.string.estimated_time_to_complete_format), route.getMarkerLayer().getFormattedTotalDistance()));
            courseSummaryText.set(String.format(AGIApplication.instance.getString(R.string.course_summary_format), route.getMarkerLayer().getTotalDistance(), AGIApplication.instance.getString(R.string.units_meters)));
        } else {
            // Start calculation
            setHasAlternatives(false);
            calculationProgress.set(0);
            isCalculating.set(true);
            // The builder runs off the UI thread; startListOrderCalculation then sets the
            // observable fields and clears isCalculating from that worker thread.
            new Thread(() -> startListOrderCalculation()).start();
        }
    }

    /**
     * Same flow as list order, but it reuses the line layer or runs the pairwise builder.
     */
    public void onClickShortest(View object) {
        Logger.trace();

        // Disable heading lock
        setHeadingLocked(false);

        // Remove all overlays
        route.clearLayers();
        estimatedTimeText.set(null);
        courseSummaryText.set(null);

        // Restore previous layer
        if (route.hasLineLayer()) {
            route.showLineLayer();
            estimatedTimeText.set(String.format(AGIApplication.instance.getString(R.string.estimated_time_to_complete_format), route.getLineLayer().getFormattedTotalDistance()));
            courseSummaryText.set(String.format(AGIApplication.instance.getString(R.string.course_summary_format), route.getLineLayer().getTotalDistance(), AGIApplication.instance.getString(R.string.units_meters)));
        } else {
            // Start calculation
            setHasAlternatives(false);
            calculationProgress.set(0);
            isCalculating.set(true);
            new Thread(() -> startShortestCalculation()).start();
        }
    }

    /**
     * Same flow again, reusing the drag layer or running the matrix builder.
     */
    public void onClickShortestByDistance(View object) {
        Logger.trace();
        // Disable heading lock
        setHeadingLocked(false);

        // Remove all overlays
        route.clearLayers();
        estimatedTimeText.set(null);
        courseSummaryText.set(null);

        // Restore previous layer
        if (route.hasDragLayer()) {
            route.showDragLayer();
            estimatedTimeText.set(String.format(AGIApplication.instance.getString(R.string.estimated_time_to_complete_format), route.getDragLayer().getFormattedTotalDistance()));
            courseSummaryText.set(String.format(AGIApplication.instance.getString(R.string.course_summary_format), route.getDragLayer().getTotalDistance(), AGIApplication.instance.getString(R.string.units_meters)));
        } else {
            // Start calculation
            setHasAlternatives(false);
            calculationProgress.set(0);
            isCalculating.set(true);
            new Thread(() -> startShortestByDistanceCalculation()).start();
        }
    }

    /**
     * Builds a course from the given location to the selected item and publishes it as a one-item
     * course list. It runs on a worker thread under the courseRequest lock. The item's course
     * entry in the active layer, if any, decides the direction of approach.
     */
    private void calculateCourseToMapItem(RouteMarker selectedItem, LatLng currentLocation) {
        // Warning, takes too long for UI thread
        CourseItemList activeRoute = route.getActiveLayer();
        CourseItem selectedCourseItem = null;
        if (activeRoute != null) {
            selectedCourseItem = activeRoute.getItemFor(selectedItem);
        }

        LatLng endPosition;
        double endHeading;

        if (selectedItem instanceof LegWaypoint) {
            LegWaypoint legWaypoint = (LegWaypoint) selectedItem;
            if (selectedCourseItem != null) {
                if (isAlternateCourse) {
                    // For a leg with a course entry, forward plus alternate ends at the center
                    // with the end bearing. Forward without alternate ends at the offset point on
                    // the reversed start bearing; a start bearing of 90 gives 270. Not forward
                    // swaps these two choices.
                    endHeading = selectedCourseItem.isForward() ?
                            legWaypoint.getEndBearing() :
                            legWaypoint.getStartBearing() + 180;
                    endPosition = selectedCourseItem.isForward() ?
                            selectedItem.getCenterPosition() :
                            selectedItem.getOffsetPosition();
                } else {
                    endHeading = selectedCourseItem.isForward() ?
                            legWaypoint.getStartBearing() + 180 :
                            legWaypoint.getEndBearing();
                    endPosition = selectedCourseItem.isForward() ?
                            selectedItem.getOffsetPosition() :
                            selectedItem.getCenterPosition();
                }
            } else {
                // No course item, pick the end from the alternate flag
                if (!isAlternateCourse) {
                    endHeading = legWaypoint.getEndBearing();
                    endPosition = legWaypoint.getCenterPosition();
                } else {
                    endHeading = legWaypoint.getStartBearing() + 180;
                    endPosition = legWaypoint.getOffsetPosition();
                }
            }
        } else {
            if (selectedCourseItem != null) {
                endHeading = selectedCourseItem.getEndHeading();
            } else {
                // With no course entry the arrival heading is computed from the approach direction
                // to the marker's center and the minimum turning radius.
                endHeading = GeoUtils.perpendicularBearingAt(currentLocation, selectedItem.getCenterPosition(), app.getNavSettings().getMinimumTurningRadius());
            }

            endPosition = selectedItem.getCenterPosition();
        }

        // The heading is read from the field when the worker runs, so it may be newer than the
        // heading at the time the request was made.
        double startHeading = getCurrentHeading();

        // Valid start and end points
        CourseBuilder builder = new CourseBuilder(
                currentLocation,
                startHeading,
                app.getNavSettings().getCoursePaddingStart(),
                endPosition,
                endHeading,
                app.getNavSettings().getCoursePaddingEnd(),
                app.getNavSettings().getMinimumTurningRadius());

        // Generate a new course
        Course selectedCourse = builder.findBestCourse();

        // Generate travel path for visualisation, -555 marks the faked start item
        CourseItem courseItem = new CourseItem(new PointMarker(-555, currentLocation, "", ""), selectedCourse, false);

        // Display the course
        setCourse(selectedCourse);

        CourseItemList courseItemList = new CourseItemList(courseItem);

        // Notify choices now have alternate course
        AGIApplication.eventBus.postSticky(new CourseCalculatedEvent(getRoute(), CourseCalcMode.CURRENT_LOCATION_TO_CURRENT_MAP_ITEM, courseItemList));

        // Store the location used to generate this course
        startLocation = currentLocation;
    }

    /**
     * Orders the course by the route's own item order; the other two builders differ only in the
     * CourseCalcMode they report.
     */
    private void startListOrderCalculation() {
        SequentialRouteBuilder builder = new SequentialRouteBuilder(route.toItemArray(), app.getNavSettings().getMinimumTurningRadius());
        CourseItemList routeCourse = builder.calculateCourse();

        // Notify results
        estimatedTimeText.set(String.format(AGIApplication.instance.getString(R.string.estimated_time_to_complete_format), routeCourse.getFormattedTotalDistance()));
        courseSummaryText.set(String.format(AGIApplication.instance.getString(R.string.course_summary_format), routeCourse.getTotalDistance(), AGIApplication.instance.getString(R.string.units_meters)));
        isCalculating.set(false);
        // Can now show alternatives
        setHasAlternatives(true);
        // Notify choices now have alternate course
        AGIApplication.eventBus.postSticky(new CourseCalculatedEvent(getRoute(), CourseCalcMode.LIST_ORDER, routeCourse));
    }

    private void startShortestCalculation() {
        PairwiseRouteBuilder builder = new PairwiseRouteBuilder(route.toItemArray(), app.getNavSettings().getMinimumTurningRadius());
        CourseItemList routeCourse = builder.calculateCourse();

        // Notify results
        estimatedTimeText.set(String.format(AGIApplication.instance.getString(R.string.estimated_time_to_complete_format), routeCourse.getFormattedTotalDistance()));
        courseSummaryText.set(String.format(AGIApplication.instance.getString(R.string.course_summary_format), routeCourse.getTotalDistance(), AGIApplication.instance.getString(R.string.units_meters)));
        isCalculating.set(false);
        // Can now show alternatives
        setHasAlternatives(true);
        // Notify choices now have alternate course
        AGIApplication.eventBus.postSticky(new CourseCalculatedEvent(getRoute(), CourseCalcMode.SHORTEST, routeCourse));
    }

    private void startShortestByDistanceCalculation() {
        MatrixRouteBuilder builder = new MatrixRouteBuilder(route.toItemArray(), app.getNavSettings().getMinimumTurningRadius());
        CourseItemList routeCourse = builder.calculateCourse();

        // Notify results
        estimatedTimeText.set(String.format(AGIApplication.instance.getString(R.string.estimated_time_to_complete_format), routeCourse.getFormattedTotalDistance()));
        courseSummaryText.set(String.format(AGIApplication.instance.getString(R.string.course_summary_format), routeCourse.getTotalDistance(), AGIApplication.instance.getString(R.string.units_meters)));
        isCalculating.set(false);
        // Can now show alternatives
        setHasAlternatives(true);
        // Notify choices now have alternate course
        AGIApplication.eventBus.postSticky(new CourseCalculatedEvent(getRoute(), CourseCalcMode.SHORTEST_BY_DISTANCE, routeCourse));
    }

    public void onClickFollowLocation(View object) {
        // Toggle following the current location
        followLocation.set(!followLocation.get());
    }

    /**
     * Shows the current location through the map model's my-location action.
     */
    public void onLocationClick(View object) {
        app.getTrackHelper().onClickMyLocation(object);
    }

    /**
     * Asks for the map layers choice through the map model.
     */
    public void onMapClick(View object) {
        app.getTrackHelper().onClickMapLayers(object);
    }

    /**
     * This and the four toggles below are called on a tap of the matching switch, after its
     * binding has stored the switch's new state in the field, so the field is not flipped here.
     */
    public void onToggleFollowSelection() {
    }

    public void onToggleRouteActive() {
    }

    public void onToggleAutoRecalculate() {
    }

    public void onToggleMapItemsVisible() {
    }

    public void onToggleShowInfoPanel() {
    }

    public void onClickFindBestEntry(View object) {
        Logger.trace();
        // Auto recalculation is turned off first, so later location or heading updates do not
        // replace the best-entry course. It stays off even when no search starts because location
        // or route is missing.
        autoRecalculate.set(false);
        float startHeading = getCurrentHeading();
        LatLng currentLocation = getCurrentLocation();
        MissionPlan route = getRoute();
        if (currentLocation != null && route != null) {
            // Heading, location and item list are captured here, so the worker searches with the
            // values from the moment of the tap.
            List<RouteMarker> allItems = route.getAllItems();
            new Thread(() -> findBestEntryCourse(allItems, currentLocation, startHeading)).start();
        }
    }

    public void onStop() {
        Logger.trace();

        // Do nothing for now
    }

    public void onClickReset(View object) {
        AGIApplication.eventBus.post(new ResetEvent());
    }

    public void onMarkerClicked(Marker marker) {
        RouteMarker selectedItem = null;
        Logger.trace();

        // A tapped point marker selects itself and a drag handle selects its target; markers with
        // any other tag leave the selection unchanged.
        if (marker.getTag() instanceof PointMarker) {
            // Leave for non drag handles
            selectedItem = (PointMarker) marker.getTag();
        } else if (marker.getTag() instanceof DragHandle) {
            // Drag handle objects only
            selectedItem = ((DragHandle) marker.getTag()).target;
        } else {
            // unknown target type, exit
            return;
        }

        setSelectedMapItem(selectedItem);
    }

    public void onMapEvent(Polyline item) {
        Logger.trace();

        // Only leg lines can be selected by a tap on a polyline; other polylines are ignored.
        if (item.getTag() instanceof LegWaypoint) {
            setSelectedMapItem((LegWaypoint) item.getTag());
        }
    }

    /**
     * Needs a non-null route whenever routeActive is off, because the alternate layers are cleared
     * and both totals texts are blanked.
     */
    public void onRouteUpdated() {
        Logger.trace();

        // Clear the overlays when the route is not active
        if (!routeActive.get()) {
            // Remove all alternate layers
            route.clearLayers();
            estimatedTimeText.set(null);
            courseSummaryText.set(null);
        }
    }

    /**
     * When the route is read-only and more than one nearby item is configured, this draws the
     * count-1 items that follow the selected one, wrapping past the end. Here count is the
     * configured number capped at the item count. Example: 3 nearby, 5 items, selected index 4
     * gives i = 5 and 6, which map to indices 0 and 1.
     */
    public void updateNearbyItems() {
        Logger.trace();

        if (route == null) {
            // No route defined exit
            return;
        }

        // Set readonly if NOT followSelection
        route.setReadOnly(!followSelection.get());

        int nearbyMarkers = app.getNavSettings().getNumberItemsShown();

        // With one nearby item the loop would draw nothing, so only values above 1 are handled.
        if (route.isReadOnly() && nearbyMarkers > 1) {
            // Using readonly markers
            RouteMarker selected = route.getSelectedItem();
            List<RouteMarker> allItems = route.getAllItems();
            CourseItemList activeLayer = route.getActiveLayer();
            if (activeLayer != null) {
                // Using draw course layers
                List<CourseItem> courseItems = activeLayer.getItems();
                int size = courseItems.size();
                int count = Math.min(nearbyMarkers, size);
                // If the selected item is not in the layer the index is -1, and drawing starts at
                // index 0.
                int indexSelected = activeLayer.indexOfMarker(selected);
                CourseItem last = null;
                for (int i = indexSelected + 1; i < indexSelected + count; i++) {
                    int i2 = i % size;
                    last = courseItems.get(i2);
                    last.addSegment();
                    last.getItem().attachDefault();
                    Logger.debug("size: %d, indexSelected: %d, showing index: %d, mapItem.Index: %d", size, indexSelected, i2, last.getItem().getIndex());
                }

                if (last != null) {
                    // Only the furthest drawn course entry has its overlays cleared after its
                    // segment is added.
                    last.clearOverlays();
                }
            } else {
                // Using draw map item layers
                int size = allItems.size();
                int count = Math.min(nearbyMarkers, size);
                int indexSelected = allItems.indexOf(selected);
                for (int i = indexSelected + 1; i < indexSelected + count; i++) {
                    int i2 = i % size;
                    allItems.get(i2).attachDefault();
                    Logger.debug("size: %d, indexSelected: %d, showing index: %d, mapItem.Index: %d", size, indexSelected, i2, allItems.get(i2).getIndex());
                }

            }
        }
    }

    public void onClickShowInfo(View object) {
        Logger.trace();

        mapOverlayVisible.set(true);
    }

    public void onResume() {
        Logger.trace();

        // Do nothing for now
    }

    public void onClickHideInfo(View object) {
        Logger.trace();

        mapOverlayVisible.set(false);
    }

    /**
     * These setters notify bound views only on a real change, which keeps repeated equal updates
     * from redrawing.
     */
    public void setHasAlternatives(boolean hasAlternatives) {
        if (this.hasAlternatives != hasAlternatives) {
            this.hasAlternatives = hasAlternatives;
            notifyPropertyChanged(28);
        }
    }

    public void setHeadingLocked(boolean headingLocked) {
        Logger.debug("%b", headingLocked);
        if (this.isHeadingLocked != headingLocked) {
            this.isHeadingLocked = headingLocked;
            notifyPropertyChanged(29);
        }
    }

    /**
     * The off-course heading check runs on every call, even when the heading is unchanged.
     * Example: threshold 30, course start heading 10 and current heading 50 give 40 > 30, so the
     * course is rebuilt.
     */
    public void setCurrentHeading(float currentHeading) {
        if (this.currentHeading != currentHeading) {
            this.currentHeading = currentHeading;
            notifyPropertyChanged(43);
        }

        Course course = getCourse();
        if (course != null && Math.abs(course.getHeadingStart() - currentHeading) > app.getNavSettings().getMultiSegmentAngleThreshold() && autoRecalculate.get()) {
            // Auto-calculate
            recalculateCourse();
        }
    }

    public void setCurrentLocation(LatLng currentLocation) {
        // The check compares references, so every new LatLng instance counts as a change, even if
        // it has the same coordinates.
        if (this.currentLocation != currentLocation) {
            this.currentLocation = currentLocation;
            if (this.currentLocation != null) {
                addRoutePoint(currentLocation);
            }
            notifyPropertyChanged(45);

            if (this.currentLocation != null) {
                // Location events are posted only while the info panel shows and the camera is
                // still, so a user panning the map is not pulled back.
                if (showInfoPanel.get() && !app.getTrackHelper().isCameraMoving()) {
                    AGIApplication.eventBus.post(new LocationChangedEvent(currentLocation));
                }
                // Calculate if off course, recalculate when there is no course yet
                boolean isOff = true;
                // Without a course, isOff stays true and a course is requested at once. With a
                // course but a selection of another type, nextWaypoint stays null and isOff
                // becomes false.
                if (getCourse() != null) {
                    LatLng nextWaypoint = null;
                    RouteMarker selectedItem = getSelectedMapItem();
                    if (selectedItem instanceof LegWaypoint) {
                        LegWaypoint legWaypoint = ((LegWaypoint) selectedItem);
                        // The target is the intersection point computed from the fix and the leg's
                        // end points. The alternate flag swaps the order of top and bottom,
                        // matching the end chosen in calculateCourseToMapItem.
                        nextWaypoint = GeoUtils.intersectionPoint(
                                isAlternateCourse ?
                                        legWaypoint.getBottomPosition() :
                                        legWaypoint.getTopPosition(),
                                isAlternateCourse ?
                                        legWaypoint.getTopPosition() :
                                        legWaypoint.getBottomPosition(),
                                this.currentLocation);
                    } else if (selectedItem instanceof PointMarker) {
                        nextWaypoint = ((PointMarker) selectedItem).getLocation();
                    }
                    // Must be within arrival distance
                    isOff = (nextWaypoint != null) && GeoUtils.distance(this.currentLocation, nextWaypoint) > app.getNavSettings().getRecalculateThreshold();
                }

                long now = System.currentTimeMillis();
                // Throttles off-course rebuilds: with refreshRate 5, a rebuild needs at least 5000
                // ms since the last one; with 0 every off-course fix rebuilds.
                if (isOff && autoRecalculate.get() && now - lastRecalculation >= refreshRate * 1000L) {
                    // Auto-calculate
                    lastRecalculation = now;
                    recalculateCourse();
                }
            }
        }
    }

    /**
     * No check is made on the value; negative values act like 0 in the throttle check.
     */
    public void setRefreshRate(int seconds) {
        refreshRate = seconds;
    }

    /**
     * Selecting a new item resets the alternate flag, highlights the item on the route and
     * notifies views. Selecting the same non-null item again flips the flag instead. In both cases
     * the course is rebuilt when autoRecalculate is on.
     */
    public void setSelectedMapItem(RouteMarker selectedItem) {
        if (selectedMapItem != selectedItem) {
            // Select new item
            this.selectedMapItem = selectedItem;

            // Reset this each time
            this.isAlternateCourse = false;
            notifyPropertyChanged(46);

            if (selectedMapItem != null && route != null) {
                // Highlight the selected item if required
                route.selectItem(selectedMapItem);
            }
        } else {
            if (selectedMapItem != null) {
                // Toggle the display flag
                isAlternateCourse = !isAlternateCourse;
                Logger.debug("mIsTravelCourseAlternate: %b", this.isAlternateCourse);
            }
        }

        if (autoRecalculate.get()) {
            recalculateCourse();
        }
    }

    public void setTravelDistance(double travelDistance) {
        if (this.travelDistance != travelDistance) {
            this.travelDistance = travelDistance;
            notifyPropertyChanged(67);
        }
    }

    public void setRemainingDistance(double remainingDistance) {
        if (this.remainingDistance != remainingDistance) {
            this.remainingDistance = remainingDistance;
            notifyPropertyChanged(68);
        }
    }

    public void setSteeringAngle(float steeringAngle) {
        if (this.steeringAngle != steeringAngle) {
            this.steeringAngle = steeringAngle;
            notifyPropertyChanged(135);
        }
    }

    public void setRoute(MissionPlan route) {
        Logger.trace();

        if (this.route != null) {
            // The old route's drawing is removed before the new one takes its place, so two routes
            // never stay on the map together.
            this.route.removeFromMap();
        }
        this.route = route;
        if (route != null) {
            // Alternatives are offered only when the route has more than one item. The first item
            // is selected only when the route has at least one leg.
            setHasAlternatives(route.getItemCount() > 1);
            if (route.getLegs().size() > 0) {
                // Select the first map item
                setSelectedMapItem(route.getAllItems().get(0));
            }
        }
        notifyPropertyChanged(136);
    }

    public void setTargetHeading(float targetHeading) {
        if (this.targetHeading != targetHeading) {
            this.targetHeading = targetHeading;
            notifyPropertyChanged(139);
        }
    }

    public void setCourse(Course course) {
        if (this.course != course) {
            this.course = course;

            if (course != null) {
                // The new course is marked selected, and the travel text shows its total distance
                // to one decimal, e.g. 123.456 becomes "123.5".
                course.setSelected(true);
                this.travelTimeText.set(String.format(AGIApplication.instance.getString(R.string.estimated_travel_time), String.format("%.1f", course.getTotalDistance())));
            } else {
                this.travelTimeText.set(null);
            }

            notifyPropertyChanged(143);
        }
    }

    public synchronized void addRoutePoint(LatLng routePoint) {
        if (routePoint != null) {
            routePoints.add(routePoint);
        }
    }

    /**
     * Appends to the trail without clearing it; the begin and end calls bracket the whole
     * collection as one update.
     */
    public synchronized void setRoutePoints(Collection<LatLng> collection) {
        if (collection != null) {
            routePoints.beginUpdate();
            routePoints.addAll(collection);
            routePoints.endUpdate();
        }
    }

    /**
     * Clears the travel text, then starts a worker only when route, selection and location are all
     * set. The synchronized block runs workers one at a time, and the number check skips any
     * worker whose request was overtaken. Example: three quick calls take 1, 2 and 3; a worker for
     * 1 or 2 that runs after 3 was taken does nothing.
     */
    public void recalculateCourse() {
        // Resets until recalc'ed
        travelTimeText.set(null);

        RouteMarker selectedItem = getSelectedMapItem();
        LatLng currentLocation = getCurrentLocation();
        if (route == null || selectedItem == null || currentLocation == null) {
            // Exit if no selected map item
            return;
        }

        int request = courseRequest.incrementAndGet();
        new Thread(() -> {
            synchronized (courseRequest) {
                if (request == courseRequest.get()) {
                    calculateCourseToMapItem(selectedItem, currentLocation);
                }
            }
        }).start();
    }

    /**
     * The route is cleared before location, heading and selection are reset. Any recalculation
     * those setters trigger therefore returns early on the null route, even though autoRecalculate
     * was just turned on.
     */
    public void reset() {
        Logger.debug("clear()");

        clearRoutePoints();

        progressTotal.set(0);
        followLocation.set(true);
        isCalculating.set(false);
        calculationProgress.set(0);
        mapOverlayVisible.set(false);
        routeActive.set(true);
        followSelection.set(true);
        autoRecalculate.set(true);
        mapItemsVisible.set(true);
        showInfoPanel.set(false);
        travelTimeText.set(null);
        estimatedTimeText.set(null);
        courseSummaryText.set(null);

        setRoute(null);

        setCurrentLocation(null);
        setCurrentHeading(0);
        setTargetHeading(0);
        setSteeringAngle(0);
        setRemainingDistance(0);
        setTravelDistance(0);
        setSelectedMapItem(null);

        startLocation = null;
        // The course is cleared only after the heading reset, so the heading check may see the old
        // course, but the recalculation it starts stops on the null route.
        setCourse(null);

        targetHeadingFormat = null;
        currentHeadingFormat = null;

        setHeadingLocked(false);
        setHasAlternatives(false);
    }

    public synchronized void clearRoutePoints() {
        routePoints.clear();
    }

    public void onClickFitSurveyToMap(View object) {
        Logger.trace();

        if (route != null) {
            route.fitCamera();
        }
    }

    /**
     * Delivered on the main thread, so the progress field changes there even while a builder runs
     * on a worker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseCalculatorProgressEvent(CourseProgressEvent event) {
        // Update progress
        calculationProgress.set(event.progress);
    }

    /**
     * For every item, it builds two courses from the given location: one to the center with the
     * item's end heading and one to the offset point with its start heading. The shortest of all
     * is kept. Example: item A gives 120 m and 90 m and item B gives 100 m and 110 m, so A's 90 m
     * course wins. On equal lengths the earlier course stays.
     */
    private void findBestEntryCourse(List<RouteMarker> mapItems, LatLng currentLocation, float currentHeading) {
        Stopwatch stopwatch = new Stopwatch(String.format("%s.%s", MapViewModel.class.getSimpleName(), "onClickFindBestEntry()"));

        Course bestCourse = null;
        RouteMarker selectedItem = null;

        for (RouteMarker mapItem : mapItems) {

            LatLng endPosition = mapItem.getCenterPosition();
            LatLng startPosition = mapItem.getOffsetPosition();
            double endHeading;
            double startHeading;

            if (mapItem instanceof LegWaypoint) {
                // Get heading at item
                LegWaypoint legWaypoint = (LegWaypoint) mapItem;
                endHeading = legWaypoint.getEndBearing();
                // For a leg the second course arrives at the offset point on the reversed start
                // bearing, so the leg can be entered from either end.
                startHeading = legWaypoint.getStartBearing() + 180;
            } else {
                // Calculate perpendicular heading
                endHeading = GeoUtils.perpendicularBearingAt(currentLocation, mapItem.getCenterPosition(), app.getNavSettings().getMinimumTurningRadius());
                // For other markers both courses use the same computed perpendicular heading and
                // differ only in target point: center or offset.
                startHeading = endHeading;
            }

            // Calculate route to the entry and exit for the item
            Course courseToStart = new CourseBuilder(
                    currentLocation,
                    currentHeading,
                    app.getNavSettings().getCoursePaddingStart(),
                    endPosition,
                    endHeading,
                    app.getNavSettings().getCoursePaddingEnd(),
                    app.getNavSettings().getMinimumTurningRadius())
                    .findBestCourse();
            Logger.debug("MapItem: %d, courseToStart distance: %.3f (m)", mapItem.getIndex(), courseToStart.getTotalDistance());

            Course courseToEnd = new CourseBuilder(
                    currentLocation,
                    currentHeading,
                    app.getNavSettings().getCoursePaddingStart(),
                    startPosition,
                    startHeading,
                    app.getNavSettings().getCoursePaddingEnd(),
                    app.getNavSettings().getMinimumTurningRadius())
                    .findBestCourse();
            Logger.debug("MapItem: %d, courseToEnd distance: %.3f (m)", mapItem.getIndex(), courseToEnd.getTotalDistance());

            // Check for shortest entry
            if (bestCourse == null || courseToStart.getTotalDistance() < bestCourse.getTotalDistance()) {
                // Item is closest entry
                bestCourse = courseToStart;
                selectedItem = mapItem;
            }

            // Check for shortest exit
            if (courseToEnd.getTotalDistance() < bestCourse.getTotalDistance()) {
                // Item is closest entry
                bestCourse = courseToEnd;
                selectedItem = mapItem;
            }
        }

        // Display the entry paths
        if (bestCourse != null && selectedItem != null) {
            // Store as a fake travel course for highlight later, -555 marks the faked start item
            CourseItem startItem = new CourseItem(new PointMarker(-555, currentLocation, "", ""), bestCourse, false);
            // As in calculateCourseToMapItem, the winning course is wrapped as a single entry at
            // the current location. The sticky event also carries the chosen item so subscribers
            // know which item to select.
            setCourse(bestCourse);
            CourseItemList itemList = new CourseItemList(startItem);
            // Notify choices now have alternate course
            AGIApplication.eventBus.postSticky(new CourseCalculatedEvent(getRoute(), CourseCalcMode.CURRENT_LOCATION_TO_BEST_ENTRY, itemList, selectedItem));
            // Store the location used to generate this course
            startLocation = currentLocation;
        }
        stopwatch.lap();
    }

    public float getCurrentHeading() {
        return currentHeading;
    }

    public String getCurrentHeadingText() {
        if (StringUtils2.isEmpty(currentHeadingFormat)) {
            // The format string is looked up on first use and kept until reset clears it.
            currentHeadingFormat = AGIApplication.instance.getString(R.string.current_heading_format);
        }
        return String.format(currentHeadingFormat, getCurrentHeading());
    }

    public LatLng getCurrentLocation() {
        return currentLocation;
    }

    public RouteMarker getSelectedMapItem() {
        return selectedMapItem;
    }

    public double getTravelDistance() {
        return travelDistance;
    }

    public double getRemainingDistance() {
        return remainingDistance;
    }

    public String getRemainingDistanceText() {
        // Distance shown to one decimal followed by the meters unit string, e.g. 12.34 becomes
        // "12.3" plus the unit.
        return String.format("%.1f %s", getRemainingDistance(), AGIApplication.instance.getString(R.string.units_meters));
    }

    /**
     * The accuracy drawn around the position, in meters: the GPS accuracy of the navigation
     * settings.
     */
    public double getGpsAccuracy() {
        return app.getNavSettings().getGpsAveragePeriod();
    }

    /**
     * Returns the live cache, not a copy; the lock covers only this read, so callers share the
     * object that later appends change.
     */
    public synchronized PointCache<LatLng> getRoutePoints() {
        return routePoints;
    }

    public float getSteeringAngle() {
        return steeringAngle;
    }

    public MissionPlan getRoute() {
        return route;
    }

    public float getTargetHeading() {
        return targetHeading;
    }

    public String getTargetHeadingText() {
        if (StringUtils2.isEmpty(targetHeadingFormat)) {
            targetHeadingFormat = AGIApplication.instance.getString(R.string.target_heading_format);
        }
        return String.format(targetHeadingFormat, getTargetHeading());
    }
}
