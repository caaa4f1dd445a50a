/*
 * Stand-in for the maps SDK's PatternItem (play-services-maps can't run here): one element of
 * a polyline's stroke pattern, a length in pixels.
 */
package com.google.android.gms.maps.model;

public class PatternItem {

    final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
