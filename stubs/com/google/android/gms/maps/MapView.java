// Stand-in for Google Maps' com.google.android.gms.maps.MapView (play-services-maps for the support
// library is not served). A plain grey view; getMapAsync hands the stand-in GoogleMap to
// onMapReady on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
    }

    /**
     * Does nothing here; the library's MapView needs onCreate and the other lifecycle calls passed
     * on to it before it shows a map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** Stand-in getter: the map this view hands out. */
    public GoogleMap getMap() {
        return map;
    }
}
