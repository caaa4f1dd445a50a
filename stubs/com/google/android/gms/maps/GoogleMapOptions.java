/*
 * Stand-in for the maps SDK's GoogleMapOptions (play-services-maps can't run here): the camera
 * a map view starts with.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {

    CameraPosition camera;

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
