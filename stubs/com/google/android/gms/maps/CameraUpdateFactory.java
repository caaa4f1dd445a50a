/*
 * Stand-in for the maps SDK's CameraUpdateFactory (play-services-maps can't run here): builds
 * camera updates; a bounds update picks the centre and the largest zoom that shows the whole
 * box inside the view less the padding.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, w, h, density) -> position);
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1.0f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1.0f);
    }

    private static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate((current, w, h, density) -> new CameraPosition(current.target,
                GoogleMap.clampZoom(current.zoom + amount), current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, w, h, density) -> {
            double[] sw = Projection.world(bounds.southwest);
            double[] ne = Projection.world(bounds.northeast);
            double dx = Math.abs(ne[0] - sw[0]);
            double dy = Math.abs(ne[1] - sw[1]);
            double width = Math.max(1, w - 2 * padding);
            double height = Math.max(1, h - 2 * padding);
            // world() gives coordinates for a 1-pixel world; the view shows tileSize * 2^zoom of it.
            double scale = Math.min(dx > 0 ? width / dx : Double.MAX_VALUE,
                    dy > 0 ? height / dy : Double.MAX_VALUE);
            float zoom = (float) (Math.log(scale / (Projection.TILE_SIZE * density)) / Math.log(2));
            return new CameraPosition(bounds.getCenter(), GoogleMap.clampZoom(zoom), 0.0f, 0.0f);
        });
    }
}
