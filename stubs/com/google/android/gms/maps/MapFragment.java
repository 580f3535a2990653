// Stand-in for Google Maps (cannot run off a device): a fragment whose view is a plain background and holds a GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class MapFragment extends Fragment {

    private GoogleMap map;
    private final ArrayList<OnMapReadyCallback> waiting = new ArrayList<>();

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(229, 227, 223));
        map = new GoogleMap(view);
        for (OnMapReadyCallback callback : waiting) {
            getMapAsync(callback);
        }
        waiting.clear();
        return view;
    }

    /** The map of this fragment's view, or null before the view exists. */
    public final GoogleMap getMap() {
        return map;
    }

    /** Calls back on the main thread once the map exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // No check that this runs on the main thread, where the library throws
        // IllegalStateException when it is called from another thread.
        final GoogleMap ready = map;
        if (ready == null) {
            waiting.add(callback);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
        }
    }
}
