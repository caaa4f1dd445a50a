/*
 * Stand-in for the maps SDK's CameraUpdate (play-services-maps can't run here): a change of the
 * camera, applied to the camera a map has and the size of its view.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight, float density);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
