/*
 * Turns location fixes from two sources, the Play services fused callback and the framework
 * LocationListener interface, into LocationChangedEvent objects paired with a GpsSentence built
 * from the same fix, and posts them on the application event bus. Provider enable, disable and
 * status changes are only logged.
 */
package app.instrument;

import agi.framework.app.AGIApplication;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import app.events.LocationChangedEvent;
import app.ui.items.GpsSentence;
import app.logging.Logger;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

/**
 * Forwards location updates to the application's event bus.
 */
public class LocationForwarder implements LocationListener {

    /**
     * Receives results only once registered with a fused location client; only the most recent
     * location of each batch is posted, and a result without one is logged instead.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            Location location = result.getLastLocation();
            if (location != null) {
                GpsSentence gpsSentence = new GpsSentence(location);
                //Post the update on the application's event bus
                LocationChangedEvent locationUpdate = new LocationChangedEvent(location, gpsSentence);
                AGIApplication.eventBus.post(locationUpdate);
            }
            else {
                Logger.info("No locations in the LocationResult!");
            }
        }
    };

    @Override
    public void onLocationChanged(Location location) {
        // The location is dereferenced here, so a null argument throws before anything is posted.
        Logger.debug("Bearing: %.1f, Latitude: %f, Longitude: %f", location.getBearing(), location.getLatitude(), location.getLongitude());
        GpsSentence gpsSentence = new GpsSentence(location);
        //Post the update on the application's event bus
        LocationChangedEvent locationUpdate = new LocationChangedEvent(location, gpsSentence);
        AGIApplication.eventBus.post(locationUpdate);
    }
    @Override
    public void onProviderDisabled(String provider) {
        Logger.info(provider);

    }
    @Override
    public void onProviderEnabled(String provider) {
        Logger.info(provider);

    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // A status code outside the three listed constants leaves the name empty in the log line.
        String statusName = "";
        switch(status) {
            case LocationProvider.AVAILABLE:
                statusName = "AVAILABLE";
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                statusName = "TEMPORARILY_UNAVAILABLE";
                break;

            case LocationProvider.OUT_OF_SERVICE:
                statusName = "OUT_OF_SERVICE";
                break;

        }
        Logger.info("provider: %s, status: %s", provider, statusName);
    }

}
