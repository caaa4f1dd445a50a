/*
 * Stand-in for the maps SDK's Dot pattern item (play-services-maps can't run here).
 */
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {

    public Dot() {
        super(0.0f);
    }
}
