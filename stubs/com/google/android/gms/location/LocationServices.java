/*
 * Stand-in for fused location's LocationServices (play-services-location; its fused provider
 * needs the Play services runtime that can't run here): gives a client that hands on to the
 * platform LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
