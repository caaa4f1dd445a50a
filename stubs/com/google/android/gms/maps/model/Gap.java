/*
 * Stand-in for the maps SDK's Gap pattern item (play-services-maps can't run here): a gap of
 * the given length in pixels.
 */
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    public Gap(float length) {
        super(length);
    }
}
