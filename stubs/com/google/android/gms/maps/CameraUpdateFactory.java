// Stand-in for Google Maps (cannot run off a device): builds camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null, 0, null, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(null, target, zoom, null, 0);
    }

    /** Centres the bounds and zooms so they fit the map view, less padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Nothing checks that the map has been laid out, where moving the library's map with this
        // update before layout throws IllegalStateException.
        return new CameraUpdate(null, null, 0, bounds, padding);
    }
}
