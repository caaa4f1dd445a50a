/*
 * Replays a recorded SampleList through the shared view models as if it were live. While the timer
 * helper reports playing, each loop moves one sample past the timer's stored position.
 * advanceRoute then pushes that sample's groups, depth, GPS data, headings and remaining path into
 * the route, chart and marker helpers. The loop waits for the gap between the first-group times of
 * this sample and the next, clamped to 300 ms to 30 s and divided by the speed factor. A
 * PositionEvent jumps straight to an index; both paths hold this object's lock, so advanceRoute
 * never runs twice at once.
 */
package app.telemetry;

import app.device.Environment2;
import app.device.GeoUtils;

import agi.framework.app.AGIApplication;

import app.chart.data.SampleList;
import app.chart.data.SoundingGroup;
import app.chart.data.SoundingSample;

import app.logging.Logger;

import app.viewmodel.SettingsHub;

import streams.CoordinateStreams;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.events.PositionEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tasks.LoopTask;

public class RoutePlayback extends LoopTask {

    private static SoundingGroup groupOf(SoundingSample it) { return it.group; }


    private static LatLng pointOf(SoundingSample it) {
        return it.data.gps.toLatLng();
    }

    protected SettingsHub store;
    protected SampleList route;
    protected int currentIndex;
    protected int lastIndex;
    /**
     * Reset to 1000 at the top of each loop and replaced by advanceRoute only when both times
     * parse. A paused or unparseable step therefore waits 1000 ms before the speed factor is
     * applied.
     */
    protected long delayMillis;

    /**
     * Holds one group per sample, index-matched to route, for rebuilding the chart after a jump.
     */
    protected List<SoundingGroup> routePoints;
    /**
     * Holds one position per sample; the tail from the current index becomes the path still to
     * travel.
     */
    protected List<LatLng> positions;

    protected SimpleDateFormat timeFormat;

    public RoutePlayback(SampleList route) {
        super(RoutePlayback.class.getSimpleName());
        this.store = AGIApplication.vmLocator;
        this.route = route;

        store.getTimerHelper().setZoom(route.size() - 1);
        store.getTimerHelper().setPlaying(true);

        store.getRouteHelper().setThirdValue(route.minAngle.get());
        store.getRouteHelper().setFirstValue(route.maxAngle.get());
        store.getRouteHelper().setFourthValue(route.minDepth.get());
        store.getRouteHelper().setSecondValue(route.maxDepth.get());

        this.routePoints = CoordinateStreams.streamOf(route)
                .map(it -> groupOf(it)).toList();

        this.positions = CoordinateStreams.streamOf(route)
                              .map(it -> pointOf(it)).toList();

        // The times carry no date, so a step across midnight, such as 23:59:59 to 00:00:01, gives
        // an absolute difference of 86398000 ms, which the clamp cuts to 30000.
        this.timeFormat = new SimpleDateFormat("HH:mm:ss");
        this.lastIndex = 0;
    }

    @Override
    protected void onLoop() {
        delayMillis = 1000L;

        synchronized (this) {
        if (store.getTimerHelper().getPlaying()) {
            currentIndex = store.getTimerHelper().getPosition() + 1;

            // With 50 samples, the step after index 49 gives 50. That wraps to 0 and clears the
            // charts and route points before sample 0 is shown.
            if (currentIndex >= route.size()) {
                currentIndex = 0;
                store.getTimerHelper().setPosition(currentIndex);
                store.getRouteHelper().reset();
                store.getRouteHelper().setThirdValue(route.minAngle.get());
                store.getRouteHelper().setFirstValue(route.maxAngle.get());
                store.getRouteHelper().setFourthValue(route.minDepth.get());
                store.getRouteHelper().setSecondValue(route.maxDepth.get());
                store.getChartHelper().reset();
                store.getMarkerHelper().clearRoutePoints();
            }

            store.getTimerHelper().setPosition(currentIndex);
            advanceRoute();
        }
        }

        long start = System.currentTimeMillis();

        // Sleeping in 100 ms steps can overshoot the wait by up to 100 ms, and the speed factor is
        // read again at each step.
        while (System.currentTimeMillis() - start < delayMillis / store.getTimerHelper().getSpeed().getFactor()) {
            Environment2.sleep(100);
        }
    }

    protected void advanceRoute() {
        SoundingSample curPoint = route.get(currentIndex);

        // The last index heads toward index 0.
        SoundingSample nextPoint = (currentIndex < route.size() - 1) ?
                route.get(currentIndex + 1) :
                route.get(0);

        float targetHeading = (float) GeoUtils.initialBearing(
                curPoint.data.gps.toLatLng(), nextPoint.data.gps.toLatLng());
        float deltaTargetHeading = (float) GeoUtils.normalize180(targetHeading - curPoint.data.gps.bearing);

        // jumped to a position that does not follow the last one
        if (lastIndex < currentIndex - 1 || lastIndex > currentIndex) {
            // After a jump, rebuild the groups up to and including the new index; a normal step
            // only appends one group.
            store.getRouteHelper().chart.clear();

            // For example, going from lastIndex 3 to 7, from 3 to 2, or wrapping from 49 to 0
            // lands here.
            for (SoundingGroup nsg: routePoints.subList(0, currentIndex + 1)) {
                store.getRouteHelper().chart.add(nsg);
            }
        } else {
            // Going from lastIndex 3 to 4 appends here; an index equal to lastIndex also lands
            // here and appends its group again.
            store.getRouteHelper().chart.add(curPoint.group);
        }

        store.getRouteHelper().time.set(curPoint.data.dateTime);
        store.getRouteHelper().setMinValue(curPoint.data.getDepthMeters());
        store.getRouteHelper().setMaxValue((float) curPoint.data.reservedDouble1);

        store.getChartHelper().setGga(curPoint.data.gps);
        store.getChartHelper().setVtg(curPoint.data.depth);
        store.getChartHelper().setRmc(curPoint.data.temperature);

        store.getMarkerHelper().setTargetHeading(targetHeading);
        store.getMarkerHelper().setSteeringAngle(deltaTargetHeading);
        store.getMarkerHelper().setCurrentHeading(curPoint.data.gps.bearing);
        store.getMarkerHelper().clearRoutePoints();
        store.getMarkerHelper().setRoutePoints(CoordinateStreams.streamOf(positions).skip(currentIndex).toList());
        store.getMarkerHelper().setCurrentLocation(curPoint.data.gps.toLatLng());

        try {
            // Each sample's group must hold at least one entry; the last sample is compared with
            // sample 0.
            Date nextDate = timeFormat.parse(nextPoint.group.get(0).time);
            Date curDate = timeFormat.parse(curPoint.group.get(0).time);
            long diff = Math.abs(nextDate.getTime() - curDate.getTime());
            delayMillis = Math.min(30000L, Math.max(300L, diff));
        } catch (ParseException e) {
            Logger.error(e);
        }

        // Recorded so that the next call can tell a one-step advance from a jump.
        lastIndex = currentIndex;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onScrubPositionChangedEvent(PositionEvent event) {
        currentIndex = event.index;
        advanceRoute();
    }
}
