/*
 * Implements the Android LocationListener callbacks only to log them. Location updates are
 * ignored, enable and disable events log the provider name, and status changes log a readable name
 * for the status code.
 */
package app.route;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import app.logging.Logger;

/**
 * A location listener that does nothing other than log calls of its methods.
 */
public class LocationLogger implements LocationListener
{
    /**
     * Updates are received and dropped; nothing is logged for them.
     */
    @Override
    public void onLocationChanged(Location location)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        Logger.logMessage(provider.toString());
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        Logger.logMessage(provider.toString());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        String statusName;
        switch (status)
        {
            case LocationProvider.AVAILABLE:
                statusName = "AVAILABLE";
                break;
            case LocationProvider.OUT_OF_SERVICE:
                statusName = "OUT_OF_SERVICE";
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                statusName = "TEMPORARILY_UNAVAILABLE";
                break;
            // Status codes other than the three LocationProvider constants log an empty name.
            default:
                statusName = "";
                break;
        }

        Logger.logFormat("status: %s",statusName);
    }
}
