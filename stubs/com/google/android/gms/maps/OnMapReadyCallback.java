// Stand-in for Google Maps (cannot run off a device): told when a MapFragment's map exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
