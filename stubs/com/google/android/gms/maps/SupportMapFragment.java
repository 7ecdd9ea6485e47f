// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment for the support library
// (play-services-maps 16.x is not served; the served 17+ extend androidx Fragment). It shows a
// plain grey view; getMapAsync hands the stand-in GoogleMap to onMapReady on the main thread.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** Stand-in getter: the map this fragment hands out. */
    public GoogleMap getMap() {
        return map;
    }
}
