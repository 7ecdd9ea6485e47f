// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps
// for the support library is not served): names the image of a marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in getter: the drawable/mipmap resource the icon comes from. */
    public int getResourceId() {
        return resourceId;
    }
}
