/*
 * Acts as the data-binding view model for the survey planner map screen, turning button clicks,
 * map taps, drags and gestures into calls on the current MissionPlan and into bindable flags the
 * layout observes. The summary, selecting, deleting, calculating and measuring setters switch each
 * other off, so at most one of these panels is on at a time, and the editing and mode setters fold
 * back into the same flags. Course calculation either shows a route layer the plan already holds
 * or starts a builder on a new thread. That thread fills the time and summary strings, clears busy
 * and posts a sticky CourseCalculatedEvent. Changes raised by the plan come back through
 * changeCallback, which recomputes hasRoute and tracking and saves waypoints in the background.
 */
package app.viewmodel;

import agi.framework.app.AGIApplication;

import android.gesture.Gesture;
import android.location.Location;
import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;

import app.events.CourseCalculatedEvent;
import app.events.CourseProgressEvent;
import app.events.EditMapItemEvent;
import app.events.LocationChangedEvent;
import app.events.SurveySettingsRequestedEvent;
import app.logging.Logger;
import app.measure.CourseCalcMode;
import app.measure.PointType;
import app.pages.AppComponents;
import app.route.CourseItemList;
import app.route.DragHandle;
import app.route.LegWaypoint;
import app.route.MarkerChain;
import app.route.MatrixRouteBuilder;
import app.route.MissionPlan;
import app.route.PairwiseRouteBuilder;
import app.route.PointMarker;
import app.route.RouteMarker;
import app.route.SequentialRouteBuilder;

import com.agi.app.base.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SurveyPresenter extends BaseViewModel {

    /**
     * Tab index flipped between 0 and 1 by onClickSwitchTab.
     */
    public ObservableInt selectedTab = new ObservableInt();

    /**
     * True from the start of a background course computation until its builder returns.
     */
    public ObservableBoolean busy = new ObservableBoolean();
    /**
     * Last progress value from CourseProgressEvent; reset to 0 before each new computation starts.
     */
    public ObservableInt calcProgress = new ObservableInt();

    /**
     * Formatted from a route's formatted total distance; null whenever no course is shown.
     */
    public ObservableField<String> estimatedTime = new ObservableField<>();
    /**
     * Formatted from a route's total distance plus the meters unit string; cleared together with
     * estimatedTime.
     */
    public ObservableField<String> courseSummary = new ObservableField<>();

    // Map bearing shown by the planner's bearing indicator
    public ObservableFloat bearing = new ObservableFloat();

    /**
     * Written from the event bus background thread each time a location event arrives; null after
     * clear().
     */
    public ObservableField<Location> currentLocation = new ObservableField<>();

    /**
     * May be null; replace it only through setSurveyPlan so that changeCallback is moved onto the
     * new plan.
     */
    protected MissionPlan surveyPlan;

    /**
     * Current tap and gesture mode; the click, tap and gesture handlers branch on it.
     */
    protected PointType mode;

    /**
     * The next five flags are kept mutually exclusive by their setters: turning any one on first
     * switches off whichever others are on.
     */
    protected boolean calculating;
    protected boolean deleting;
    /**
     * Kept equal to "the plan has more than one item" by setSurveyPlan and changeCallback, and
     * forced true when a computation finishes.
     */
    protected boolean hasRoute;
    protected boolean editing;
    protected boolean labelsVisible;
    protected boolean measuring;
    protected boolean selecting;
    protected boolean summaryVisible;
    protected boolean tracking;
    protected boolean segmentDrawing;
    protected boolean planMenuOpen;
    protected boolean searchMenuOpen;

    /**
     * clear() runs before registering on the event bus, so the bindable fields are reset before
     * any location or progress event can reach this instance.
     */
    public SurveyPresenter(SettingsHub settings) {
        super(settings);
        clear();

        AGIApplication.eventBus.register(this);
    }

    /**
     * Delivered on a background thread, so currentLocation changes off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAndroidLocationChangedEvent(LocationChangedEvent event) {
        Logger.debug("onAndroidLocationChangedEvent(): Latitude: %f, Longitude: %f",
                event.point.latitude,
                event.point.longitude);
        this.currentLocation.set(event.location);
    }
    public void onClickFitSurveyToMap(View view) {
        Logger.debug("onClickFitSurveyToMap()");
        if (this.surveyPlan != null) {
            this.surveyPlan.fitCamera();
        }
    }

    /**
     * Runs on the main thread, so the progress value bound to the UI is set there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseCalculatorProgressEvent(CourseProgressEvent event) {
        this.calcProgress.set(event.progress);
    }

    /**
     * On a fresh instance mode is still null, so the setSelecting(false) call below already moves
     * it to NONE through setSelecting's mode rule. The later setMode(NONE) then finds no change
     * and notifies nothing.
     */
    public void clear() {
        Logger.debug("clear()");

        // Detaches the callback from any previous plan and removes that plan from the map before
        // the flags are reset.
        setSurveyPlan(null);

        setSummaryVisible(false);
        setSelecting(false);
        setDeleting(false);
        setMeasuring(false);

        setCalculating(false);
        setHasRoute(false);

        setEditing(false);

        setLabelsVisible(false);

        setMode(PointType.NONE);

        setTracking(false);
        // Left true after reset so that a leg gesture can be drawn; addSurveySegment lowers it
        // only while a gesture is being turned into a route.
        setSegmentDrawing(true);

        selectedTab.set(0);
        busy.set(false);
        calcProgress.set(0);
        estimatedTime.set(null);
        courseSummary.set(null);
        bearing.set(0.0F);
        currentLocation.set(null);
    }

    /**
     * True only while gesture drawing is not in progress and the mode is one of the two leg modes;
     * POINT_OF_INTEREST, DELETE and NONE all give false.
     */
    public boolean isDrawingLeg() {
        return this.segmentDrawing &&
                (this.mode == PointType.SINGLE_LEG || this.mode == PointType.MULTI_LEG);
    }

    public PointType getMode() {
        return this.mode;
    }

    public MissionPlan getSurveyPlan() {
        return this.surveyPlan;
    }

    public boolean isCalculating() {
        return this.calculating;
    }

    // Keeps derived state in step with the survey plan's bindable properties (raw ids)
    // and saves the plan in the background after other changes
    protected Observable.OnPropertyChangedCallback changeCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            // For id 85 hasRoute is recomputed, for example false with one item and true with two.
            if (i == 85) {
                setHasRoute((surveyPlan != null) && (surveyPlan.getItemCount() > 1));
            }

            // For id 123 tracking follows allItemsFixed, and setTracking is called only when the
            // value differs, because setTracking notifies on every call.
            if (i == 123) {
                boolean fixed = surveyPlan.allItemsFixed();
                if (isTracking() != fixed) {
                    setTracking(fixed);
                }
            }

            // Every id except these five starts a new thread that saves the plan's waypoints, so
            // the save runs off the thread that raised the change.
            if (i != 0 &&
                    i != 123 &&
                    i != 55 &&
                    i != 79 &&
                    i != 76) {
                new Thread(() -> { saveSurveyPlan(); }).start();
            }
        }

        private void saveSurveyPlan() {
            surveyPlan.saveWaypoints();
        }
    };

    public boolean isDeleting() {
        return this.deleting;
    }

    public boolean isHasRoute() {
        return this.hasRoute;
    }

    public boolean isLabelsVisible() {
        return this.labelsVisible;
    }

    public boolean isMeasuring() {
        return this.measuring;
    }

    public boolean isSelecting() {
        return this.selecting;
    }

    public boolean isSummaryVisible() {
        return this.summaryVisible;
    }

    public boolean isTracking() {
        return this.tracking;
    }

    /**
     * Editing is turned on only when the plan reports that the camera has not been adjusted; with
     * no plan nothing happens.
     */
    public void refreshSelection() {
        if (this.surveyPlan != null) {
            this.surveyPlan.refreshAll();
            setEditing(!this.surveyPlan.isCameraAdjusted());
        }
    }

    /**
     * Each of these three buttons toggles its own mode: pressing it while that mode is active
     * returns to NONE, otherwise it switches to that mode from whatever mode was set.
     */
    public void onClickAddPointOfInterest(View view) {
        Logger.debug("onClickAddPointOfInterest()");
        setMode(getMode() == PointType.POINT_OF_INTEREST ? PointType.NONE : PointType.POINT_OF_INTEREST);
    }

    public void onClickAddSegmentMulti(View view) {
        Logger.debug("onClickAddSegmentMulti()");
        setMode(getMode() == PointType.MULTI_LEG ? PointType.NONE : PointType.MULTI_LEG);
    }

    public void onClickAddSegmentSingle(View view) {
        Logger.debug("onClickAddSegmentSingle()");
        setMode(getMode() == PointType.SINGLE_LEG ? PointType.NONE : PointType.SINGLE_LEG);
    }

    /**
     * Needs a non-null plan. Closes the calculating panel and clears any shown route and its texts
     * first. A marker layer already held by the plan is shown at once; otherwise the list-order
     * course is computed on a new thread while busy is set.
     */
    public void onClickCalcCourseListOrder(View view) {
        Logger.debug("onClickCalcCourseListOrder()");

        setCalculating(false);
        surveyPlan.clearLayers();
        estimatedTime.set(null);
        courseSummary.set(null);

        if (this.surveyPlan.hasMarkerLayer()) {
            this.surveyPlan.showMarkerLayer();
            this.estimatedTime.set(String.format(AGIApplication.instance.getString(R.string.estimated_time_to_complete_format), this.surveyPlan.getMarkerLayer().getFormattedTotalDistance()));
            this.courseSummary.set(String.format(AGIApplication.instance.getString(R.string.course_summary_format), this.surveyPlan.getMarkerLayer().getTotalDistance(), AGIApplication.instance.getString(R.string.units_meters)));
        } else {
            setHasRoute(false);
            calcProgress.set(0);
            busy.set(true);

            new Thread(() -> computeListOrderCourse()).start();
        }
    }

    /**
     * Same flow as the list-order button, but it reuses the plan's line layer and otherwise
     * computes the shortest course.
     */
    public void onClickCalcCourseShortest(View view) {
        Logger.debug("onClickCalcCourseShortest()");

        setCalculating(false);
        surveyPlan.clearLayers();
        estimatedTime.set(null);
        courseSummary.set(null);
        if (this.surveyPlan.hasLineLayer()) {
            this.surveyPlan.showLineLayer();
            this.estimatedTime.set(String.format(AGIApplication.instance.getString(R.string.estimated_time_to_complete_format), this.surveyPlan.getLineLayer().getFormattedTotalDistance()));
            this.courseSummary.set(String.format(AGIApplication.instance.getString(R.string.course_summary_format), this.surveyPlan.getLineLayer().getTotalDistance(), AGIApplication.instance.getString(R.string.units_meters)));
        } else {
            setHasRoute(false);
            calcProgress.set(0);
            busy.set(true);

            new Thread(() -> computeShortestCourse()).start();
        }
    }

    /**
     * Same flow again, reusing the plan's drag layer or otherwise computing the course for the
     * shortest-distances mode.
     */
    public void onClickCalcCourseShortestDistances(View view) {
        Logger.debug("onClickCalcCourseShortestDistances()");

        setCalculating(false);
        surveyPlan.clearLayers();
        estimatedTime.set(null);
        courseSummary.set(null);
        if (this.surveyPlan.hasDragLayer()) {
            this.surveyPlan.showDragLayer();
            this.estimatedTime.set(String.format(AGIApplication.instance.getString(R.string.estimated_time_to_complete_format), this.surveyPlan.getDragLayer().getFormattedTotalDistance()));
            this.courseSummary.set(String.format(AGIApplication.instance.getString(R.string.course_summary_format), this.surveyPlan.getDragLayer().getTotalDistance(), AGIApplication.instance.getString(R.string.units_meters)));
        } else {
            setHasRoute(false);
            calcProgress.set(0);
            busy.set(true);

            new Thread(() -> computeShortestDistancesCourse()).start();
        }
    }

    /**
     * The callback is removed while clearAll runs, so the property changes it raises start no
     * callback saves or hasRoute updates. The callback is then added back and one save runs on a
     * new thread.
     */
    public void onClickDeleteAll(View view) {
        Logger.debug("onClickDeleteAll()");

        setDeleting(false);
        this.surveyPlan.removeOnPropertyChangedCallback(this.changeCallback);
        this.surveyPlan.clearAll();
        this.surveyPlan.addOnPropertyChangedCallback(this.changeCallback);

        new Thread(() -> resetSurveyPlan()).start();
    }

    /**
     * Selecting DELETE mode makes setMode close the selecting panel, and setSelecting leaves
     * DELETE in place. If the view is not selected, setDeleting(false) then puts the mode back to
     * NONE.
     */
    public void onClickDeleteItems(View view) {
        Logger.debug("onClickDeleteItems()");

        setMode(getMode() == PointType.DELETE ? PointType.NONE : PointType.DELETE);

        if (!view.isSelected()) {
            setDeleting(false);
        }
    }

    /**
     * Removes only the computed route layers and their texts; the plan's items and the hasRoute
     * flag are left as they are.
     */
    public void onClickDeleteRoutes(View view) {
        Logger.debug("onClickDeleteRoutes()");

        setDeleting(false);
        surveyPlan.clearLayers();
        estimatedTime.set(null);
        courseSummary.set(null);
    }

    public void onClickEditMapItem(RouteMarker routeMarker) {
        Logger.debug("onClickEditMapItem()");
        AGIApplication.eventBus.post(new EditMapItemEvent(routeMarker));
    }

    /**
     * In POINT_OF_INTEREST mode a tap adds a POI labelled with the point-of-interest string and
     * adds it to the plan as a one-marker MarkerChain. In any other mode a tap on the map clears
     * the selection.
     */
    public void addPointOfInterestAt(LatLng newPoint) {

        switch (getMode()) {
            case POINT_OF_INTEREST:
                PointMarker pointOfInterest = this.surveyPlan.addPoi(newPoint, AGIApplication.instance.getString(R.string.point_of_interest));
                MarkerChain route = new MarkerChain(0.0, pointOfInterest);
                this.surveyPlan.addRoute(route);

                break;
            default:
                this.surveyPlan.deselectAll();
        }
    }

    /**
     * Only PointMarker and DragHandle tags are handled. A point is removed in DELETE mode and
     * otherwise toggles between moving and not moving. A drag handle removes or selects the leg it
     * targets. Markers with any other tag are ignored.
     */
    public void onMapItemClicked(Marker marker) {
        if (marker.getTag() instanceof PointMarker) {
            PointMarker pointMarker = (PointMarker)marker.getTag();

            switch (mode) {
                case DELETE:
                    this.surveyPlan.removePoi(pointMarker);
                    break;
                default:
                    if (pointMarker.isMoving()) {
                        pointMarker.endMove();
                    } else {
                        pointMarker.beginMove();
                    }

                    break;
            }
        } else if (marker.getTag() instanceof DragHandle) {
            DragHandle dragHandle = (DragHandle)marker.getTag();

            switch (mode) {
                case DELETE:
                    this.surveyPlan.removeLeg(dragHandle.target);
                    break;
                default:
                    this.surveyPlan.selectItem(dragHandle.target);
                    break;
            }
        }
    }

    /**
     * The polyline tag is cast to LegWaypoint, so every polyline routed here must carry a
     * LegWaypoint tag. DELETE mode removes that leg; other modes select it.
     */
    public void onItemSelected(Polyline polyline) {
        LegWaypoint leg = (LegWaypoint)polyline.getTag();

        switch (mode) {
            case DELETE:
                this.surveyPlan.removeLeg(leg);
                break;
            default:
                this.surveyPlan.selectItem(leg);
                break;
        }
    }

    /**
     * The view must be a CheckBox. Checking it enables all items; unchecking it deselects all.
     */
    public void onClickSelectAll(View view) {
        Logger.debug("onClickSelectAll()");

        boolean checked = ((CheckBox)view).isChecked();

        if (checked) {
            this.surveyPlan.enableAllItems();
        } else {
            this.surveyPlan.deselectAll();
        }
    }

    public void onClickSettings(View view) {
        Logger.debug("onClickSettings()");
        AGIApplication.eventBus.post(new SurveySettingsRequestedEvent());
    }

    public void onClickSwitchTab(View view) {
        Logger.debug("onClickSwitchTab()");
        // Any value other than 0 goes to 0, so the tab stays within 0 and 1.
        this.selectedTab.set(this.selectedTab.get() == 0 ? 1 : 0);
    }

    /**
     * Flips the flag directly rather than through setLabelsVisible, because the toggle also starts
     * or stops dragging on every plan item. Both paths notify the same id, 80.
     */
    public void onClickToggleLabels(View view) {
        Logger.debug("onClickToggleLabels()");

        this.labelsVisible = !this.labelsVisible;
        if (this.labelsVisible) {
            this.surveyPlan.startDraggingAll();
        } else {
            this.surveyPlan.stopDraggingAll();
        }

        notifyPropertyChanged(80);
    }

    public void onClickUndo(View view) {
        Logger.debug("onClickUndo()");
    }

    /**
     * Splits the leg only when the plan's selected item is a LegWaypoint; with no selection or a
     * marker selected, the moved point is ignored.
     */
    public void onMapPointMoved(LatLng newPoint) {
        RouteMarker item = surveyPlan.getSelectedItem();
        if (item != null && item instanceof LegWaypoint) {
            this.surveyPlan.splitLeg((LegWaypoint)item, newPoint);
        }
    }

    public void startDrag(Marker marker) {
        this.surveyPlan.onDrag(marker);
    }

    public void endDrag(Marker marker) {
        this.surveyPlan.onDragEnd(marker);
    }

    /**
     * Turning selecting on closes the other panels and turns editing on. Turning it off clears any
     * drawing or POI mode, while DELETE and NONE are kept.
     */
    public void setSelecting(boolean newValue) {
        Logger.debug("%b", newValue);

        if (newValue) {
            if (isSummaryVisible()) {
                setSummaryVisible(false);
            }

            if (isDeleting()) {
                setDeleting(false);
            }

            if (isCalculating()) {
                setCalculating(false);
            }

            if (isMeasuring()) {
                setMeasuring(false);
            }

            setEditing(true);
        }

        // Notifies only on a real change, so repeated calls from the other setters fire no extra
        // binding updates.
        boolean same = (this.selecting == newValue);

        if (!same) {
            this.selecting = newValue;
            notifyPropertyChanged(23);
        }

        if (!this.selecting && (getMode() != PointType.NONE) && (getMode() != PointType.DELETE)) {
            setMode(PointType.NONE);
        }
    }

    /**
     * Notifies id 28 only when the value changes; it has no side effects on the other flags.
     */
    public void setHasRoute(boolean newValue) {
        boolean same = (this.hasRoute == newValue);

        if (!same) {
            this.hasRoute = newValue;
            notifyPropertyChanged(28);
        }
    }

    /**
     * Turning calculating on closes the summary, selecting, deleting and measuring panels; turning
     * it off has no side effects.
     */
    public void setCalculating(boolean newValue) {
        Logger.debug("%b", newValue);

        if (newValue) {
            if (isSummaryVisible()) {
                setSummaryVisible(false);
            }

            if (isSelecting()) {
                setSelecting(false);
            }

            if (isDeleting()) {
                setDeleting(false);
            }

            if (isMeasuring()) {
                setMeasuring(false);
            }
        }

        boolean same = (this.calculating == newValue);

        if (!same) {
            this.calculating = newValue;
            notifyPropertyChanged(29);
        }
    }

    /**
     * Turning deleting on closes the other four panels. Turning it off, or finding it already off,
     * puts any mode other than NONE back to NONE, DELETE included, unlike setSelecting.
     */
    public void setDeleting(boolean newValue) {
        Logger.debug("%b", newValue);

        if (newValue) {
            if (isSummaryVisible()) {
                setSummaryVisible(false);
            }

            if (isSelecting()) {
                setSelecting(false);
            }

            if (isCalculating()) {
                setCalculating(false);
            }

            if (isMeasuring()) {
                setMeasuring(false);
            }
        }

        boolean same = (this.deleting == newValue);

        if (!same) {
            this.deleting = newValue;
            notifyPropertyChanged(50);
        }

        if (!this.deleting && (getMode() != PointType.NONE)) {
            setMode(PointType.NONE);
        }
    }

    /**
     * Acts only on a change. Leaving editing closes both the selecting and deleting panels, and
     * the new value is pushed to the plan's label visibility before the flag is stored.
     */
    public void setEditing(boolean newValue) {
        boolean same = (this.editing == newValue);
        if (!same) {
            if (!newValue) {
                setSelecting(false);
                setDeleting(false);
            }

            if (this.surveyPlan != null) {
                this.surveyPlan.setLabelsVisible(newValue);
            }

            this.editing = newValue;
            notifyPropertyChanged(55);
        }
    }

    /**
     * Notifies even when the value is unchanged, so the bound drawing state is refreshed on every
     * call.
     */
    public void setSegmentDrawing(boolean newValue) {
        Logger.debug("%b", newValue);
        this.segmentDrawing = newValue;
        notifyPropertyChanged(73);
    }

    /**
     * Changes only the flag; the item dragging that onClickToggleLabels also switches is left as
     * it is.
     */
    public void setLabelsVisible(boolean newValue) {
        this.labelsVisible = newValue;
        notifyPropertyChanged(80);
    }

    public boolean isPlanMenuOpen() {
        return planMenuOpen;
    }

    /**
     * Opens or closes the menu of the new and open survey plan buttons.
     */
    public void setPlanMenuOpen(boolean newValue) {
        // notifyChange signals every property, not just this flag.
        this.planMenuOpen = newValue;
        notifyChange();
    }

    public boolean isSearchMenuOpen() {
        return searchMenuOpen;
    }

    /**
     * Opens or closes the menu of the place and position search buttons.
     */
    public void setSearchMenuOpen(boolean newValue) {
        this.searchMenuOpen = newValue;
        notifyChange();
    }

    /**
     * Turning measuring on closes the summary, selecting, calculating and deleting panels, in that
     * order.
     */
    public void setMeasuring(boolean newValue) {
        Logger.debug("%b", newValue);

        if (newValue) {
            if (isSummaryVisible()) {
                setSummaryVisible(false);
            }

            if (isSelecting()) {
                setSelecting(false);
            }

            if (isCalculating()) {
                setCalculating(false);
            }

            if (isDeleting()) {
                setDeleting(false);
            }
        }

        boolean same = (this.measuring == newValue);

        if (!same) {
            this.measuring = newValue;
            notifyPropertyChanged(118);
        }
    }

    /**
     * Always notifies, even for an unchanged value, which is why changeCallback compares before
     * calling it.
     */
    protected void setTracking(boolean newValue) {
        this.tracking = newValue;
        notifyPropertyChanged(122);
    }

    /**
     * newValue must not be null, because it is logged through toString() before the comparison.
     * Setting the current mode again does nothing and notifies nothing.
     */
    public void setMode(PointType newValue) {
        Logger.debug(newValue.toString());

        if (this.mode != newValue) {
            this.mode = newValue;

            // DELETE closes the selecting and summary panels; every other mode deselects all plan
            // items when a plan is present.
            switch (getMode()) {
                case DELETE:
                    setSelecting(false);
                    setSummaryVisible(false);

                    break;
                case MULTI_LEG:
                case SINGLE_LEG:
                    if (this.surveyPlan != null) {
                        this.surveyPlan.deselectAll();
                    }
                    break;
                case POINT_OF_INTEREST:
                    if (this.surveyPlan != null) {
                        this.surveyPlan.deselectAll();
                    }
                    break;
                default:
                    if (this.surveyPlan != null) {
                        this.surveyPlan.deselectAll();
                    }
            }

            notifyPropertyChanged(124);
        }
    }

    /**
     * The old plan's callback is removed and the plan taken off the map before the field is
     * replaced, so changes from the old plan stop reaching changeCallback. Passing null leaves
     * hasRoute unchanged but still notifies id 136.
     */
    public void setSurveyPlan(MissionPlan newValue) {
        Logger.debug("setSurveyPlan()");

        if (this.surveyPlan != null) {
            this.surveyPlan.removeOnPropertyChangedCallback(this.changeCallback);
            this.surveyPlan.removeFromMap();
        }

        this.surveyPlan = newValue;

        if (this.surveyPlan != null) {
            this.surveyPlan.addOnPropertyChangedCallback(this.changeCallback);
            setHasRoute(this.surveyPlan.getItemCount() > 1);
        }

        notifyPropertyChanged(136);
    }

    /**
     * Showing the summary closes the selecting, deleting, calculating and measuring panels.
     */
    public void setSummaryVisible(boolean newValue) {
        Logger.debug("%b", newValue);

        if (newValue) {
            if (isSelecting()) {
                setSelecting(false);
            }

            if (isDeleting()) {
                setDeleting(false);
            }

            if (isCalculating()) {
                setCalculating(false);
            }

            if (isMeasuring()) {
                setMeasuring(false);
            }
        }

        boolean same = (this.summaryVisible == newValue);

        if (!same) {
            this.summaryVisible = newValue;
            notifyPropertyChanged(138);
        }
    }

    /**
     * Runs on a worker thread. It builds the course from the plan's item array and the turning
     * radius, in the order the items are listed. It then fills the texts, clears busy, sets
     * hasRoute and posts a sticky CourseCalculatedEvent, so a subscriber that registers later
     * still receives the last result.
     */
    private void computeListOrderCourse() {
        SequentialRouteBuilder builder = new SequentialRouteBuilder(
                this.surveyPlan.toItemArray(),
                AppComponents.getInstance().getTurningRadius());
        CourseItemList route = builder.calculateCourse();

        estimatedTime.set(String.format(AGIApplication.instance.getString(R.string.estimated_time_to_complete_format), route.getFormattedTotalDistance()));
        courseSummary.set(String.format(AGIApplication.instance.getString(R.string.course_summary_format), route.getTotalDistance(), AGIApplication.instance.getString(R.string.units_meters)));

        busy.set(false);

        setHasRoute(true);

        AGIApplication.eventBus.postSticky(new CourseCalculatedEvent(getSurveyPlan(), CourseCalcMode.LIST_ORDER, route));
    }

    /**
     * Same sequence as the list-order computation, but it uses the pairwise builder and posts the
     * SHORTEST mode.
     */
    private void computeShortestCourse() {
        PairwiseRouteBuilder builder = new PairwiseRouteBuilder(
                this.surveyPlan.toItemArray(),
                AppComponents.getInstance().getTurningRadius());
        CourseItemList route = builder.calculateCourse();

        estimatedTime.set(String.format(AGIApplication.instance.getString(R.string.estimated_time_to_complete_format), route.getFormattedTotalDistance()));
        courseSummary.set(String.format(AGIApplication.instance.getString(R.string.course_summary_format), route.getTotalDistance(), AGIApplication.instance.getString(R.string.units_meters)));

        busy.set(false);

        setHasRoute(true);

        AGIApplication.eventBus.postSticky(new CourseCalculatedEvent(getSurveyPlan(), CourseCalcMode.SHORTEST, route));
    }

    /**
     * Same sequence again with the matrix builder, posting the SHORTEST_BY_DISTANCE mode.
     */
    private void computeShortestDistancesCourse() {
        MatrixRouteBuilder builder = new MatrixRouteBuilder(
                this.surveyPlan.toItemArray(),
                AppComponents.getInstance().getTurningRadius());
        CourseItemList route = builder.calculateCourse();

        estimatedTime.set(String.format(AGIApplication.instance.getString(R.string.estimated_time_to_complete_format), route.getFormattedTotalDistance()));
        courseSummary.set(String.format(AGIApplication.instance.getString(R.string.course_summary_format), route.getTotalDistance(), AGIApplication.instance.getString(R.string.units_meters)));

        busy.set(false);

        setHasRoute(true);

        AGIApplication.eventBus.postSticky(new CourseCalculatedEvent(getSurveyPlan(), CourseCalcMode.SHORTEST_BY_DISTANCE, route));
    }

    /**
     * Runs on the thread started by onClickDeleteAll and saves the cleared plan once.
     */
    private void resetSurveyPlan() {
        this.surveyPlan.saveWaypoints();
    }

    /**
     * segmentDrawing is false while the gesture is being added, so isDrawingLeg reads false during
     * the call. SINGLE_LEG passes false and MULTI_LEG passes true as the flag to
     * addRouteFromGesture, with the configured gesture line length. Other modes add nothing, and
     * the flag is set back to true either way.
     */
    public void addSurveySegment(Gesture gesture) {
        Logger.debug("addSurveySegment()");

        setSegmentDrawing(false);

        switch (mode) {
            case SINGLE_LEG:
                surveyPlan.addRouteFromGesture(gesture, false, AppComponents.getInstance().getGestureLineLength());
                break;
            case MULTI_LEG:
                surveyPlan.addRouteFromGesture(gesture, true, AppComponents.getInstance().getGestureLineLength());
                break;
            default:
                break;
        }

        setSegmentDrawing(true);
    }
}
