// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (play-services-maps for the
// support library is not served). It draws nothing: it keeps the markers, the camera and the map
// type, read back with plain getters, and a test or a try acts on it as a finger would with
// clickMarker, longClick and dragMarker (the listeners the screen set are called).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<CameraUpdate> cameraMoves = new ArrayList<>();
    private int nextMarkerId = 0;
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2f;
    private OnMarkerClickListener markerClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerDragListener markerDragListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /**
     * Takes effect at once, just as moveCamera does; on the library the camera reaches the new
     * target only when the animation ends.
     */
    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    private void apply(CameraUpdate update) {
        cameraMoves.add(update);
        if (update.getTarget() != null) {
            cameraTarget = update.getTarget();
        }
        if (!Float.isNaN(update.getZoom())) {
            cameraZoom = update.getZoom();
        }
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    // ---- stand-in getters and gestures ----

    /** The markers on the map now, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Every camera move and animation, in order. */
    public List<CameraUpdate> getCameraMoves() {
        return Collections.unmodifiableList(cameraMoves);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    public int getMapType() {
        return mapType;
    }

    /** A tap on marker; true when the screen's listener consumed it. */
    public boolean clickMarker(Marker marker) {
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        // Only the info window is shown when the tap is not consumed; the library also moves the
        // camera to center on the marker.
        if (!consumed) {
            marker.showInfoWindow();
        }
        return consumed;
    }

    /** A long press on the map at point. */
    public void longClick(LatLng point) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(point);
        }
    }

    /** Drags a draggable marker to point. */
    public void dragMarker(Marker marker, LatLng point) {
        if (!marker.isDraggable()) {
            return;
        }
        if (markerDragListener != null) markerDragListener.onMarkerDragStart(marker);
        marker.setPosition(point);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }
}
