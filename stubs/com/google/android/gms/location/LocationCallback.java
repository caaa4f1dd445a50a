/*
 * Stand-in for fused location's LocationCallback (play-services-location can't run here).
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
