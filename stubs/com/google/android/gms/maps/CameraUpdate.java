// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (play-services-maps for the
// support library is not served): a camera move, read back with getters.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Stand-in getter: where the camera goes, or null when only the zoom changes. */
    public LatLng getTarget() {
        return target;
    }

    /** Stand-in getter: the new zoom, or NaN when the zoom stays. */
    public float getZoom() {
        return zoom;
    }
}
