// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (play-services-maps for the
// support library is not served): a marker on the stand-in GoogleMap, read back with getters.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private LatLng position;
    private final String title;
    private boolean draggable;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker. */
    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.draggable = options.isDraggable();
        this.icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Stand-in getter: the icon last set (null for the default marker). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Only sets the flag that isInfoWindowShown reads; nothing is drawn, whereas the Maps SDK
     * shows the window on the map and closes any other open one.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
