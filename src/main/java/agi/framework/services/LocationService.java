/*
 * Forwards GPS fixes to the application event bus while the background service is active.
 * initialize() registers one listener with the GPS provider, asking for every update with no
 * minimum time or distance. release() unregisters that same listener. Each fix is posted as a
 * LocationChangedEvent carrying the raw Location and a GpsSentence built from it.
 */
package agi.framework.services;

import agi.framework.app.AGIApplication;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import app.events.LocationChangedEvent;
import app.logging.Logger;
import app.route.LocationLogger;
import app.telemetry.BackgroundService;
import app.ui.items.GpsSentence;

import androidx.core.content.ContextCompat;

public class LocationService extends BackgroundService {

    /**
     * Kept as one field instance so release() can pass the exact object that initialize()
     * registered.
     */
    protected LocationLogger locationListener = new LocationLogger() {

        @Override
        public void onLocationChanged(Location location) {
            // The sentence is built once per fix and travels in the event with the Location it was
            // built from.
            GpsSentence gpsSentence = new GpsSentence(location);
            AGIApplication.eventBus.post(new LocationChangedEvent(location, gpsSentence));
        }
    };
    protected LocationManager locationManager;

    @Override
    protected void initialize() {

        Logger.trace();

        locationManager = (LocationManager) AGIApplication.instance.getSystemService(Context.LOCATION_SERVICE);

        // Updates are requested only if fine location permission is granted; otherwise no
        // listener is registered and no events are posted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
    }

    @Override
    protected void release() {

        Logger.trace();

        // Removing the listener stops further events; the manager reference is then dropped and
        // must be looked up again by the next initialize().
        locationManager.removeUpdates(locationListener);
        locationManager = null;
    }

    @Override
    public void onCreate() {
        Logger.trace();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.trace();
        super.onDestroy();
    }
}
