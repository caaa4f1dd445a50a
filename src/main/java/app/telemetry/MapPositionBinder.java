/*
 * Pushes each new GGA fix from the NMEA view model into the map view model. Current location and
 * heading are set for every fix; a target heading and a steering angle are set only when a map
 * item is selected. The target bearing is the course's heading at the fix when a course exists,
 * and otherwise the initial bearing from the fix to the selected marker's top position.
 */
package app.telemetry;

import app.device.GeoUtils;

import agi.framework.app.AGIApplication;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import app.route.Course;
import app.route.RouteMarker;

import app.ui.items.GpsSentence;

import app.viewmodel.MapViewModel;
import app.viewmodel.NavSettings;
import app.viewmodel.NmeaViewModel;

import com.google.android.gms.maps.model.LatLng;

import filter.Smoother;

public class MapPositionBinder {

    protected MapViewModel mapState = AGIApplication.vmLocator.getMarkerHelper();
    protected NmeaViewModel settings = AGIApplication.vmLocator.getChartHelper();
    protected NavSettings routeData = AGIApplication.vmLocator.getNavSettings();
    protected Smoother headingHelper = new Smoother(routeData.getGpsAveragePeriod());

    public MapPositionBinder() {
        // The callback is added here, and nothing in this class removes it.
        settings.ggaSentence.addOnPropertyChangedCallback(observer);
    }

    Observable.OnPropertyChangedCallback observer = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {
            // Assumes the observed field holds a GpsSentence; a null value leaves the map state
            // unchanged.
            GpsSentence gps = (GpsSentence) ((ObservableField<?>) observable).get();

            if (gps != null) {
                LatLng here = new LatLng(gps.latitude, gps.longitude);
                RouteMarker routeMarker = mapState.getSelectedMapItem();

                if (routeMarker != null) {
                    Course course = mapState.getCourse();
                    double br;

                    if (course != null) {
                        br = course.headingAt(here);
                    } else {
                        br = GeoUtils.initialBearing(here, routeMarker.getTopPosition());
                    }
                    // The steering angle is the target bearing minus the GPS bearing; for example,
                    // target 10 and bearing 350 give a raw -340 before normalize180.
                    double deltaTargetHeading = GeoUtils.normalize180(br - gps.bearing);

                    mapState.setTargetHeading((float) br);
                    mapState.setSteeringAngle((float) deltaTargetHeading);
                }

                mapState.setCurrentHeading(gps.bearing);
                mapState.setCurrentLocation(here);
            }
        }
    };
}
