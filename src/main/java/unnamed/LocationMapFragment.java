/*
 * Map fragment that opens on a fixed starting point and relays map events to two callbacks that
 * may or may not be set. Other classes use its package fields directly; for example,
 * GeocodeResultHandler sets selectedLatLng, marker and markerPlaced and zooms to zoomLevel.
 * registerIdleListener and registerMoveListener both check for a map and a callback, so calling
 * them again after setting a callback attaches the listener then.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;

/**
 * Forwards marker drags to latLngCallback and focus requests to focusCallback. The listeners are
 * registered only if the matching callback is already set when onActivityCreated runs.
 */
public final class LocationMapFragment extends MapFragment implements GoogleMap.OnMarkerDragListener {
    FocusCallback focusCallback;
    LatLngCallback latLngCallback;
    GoogleMap map;
    LatLng selectedLatLng;
    boolean markerPlaced = false;
    Marker marker;
    /**
     * Zoom used when centering on a chosen point; onCreate sets it to 16.
     */
    int zoomLevel;

    public static LocationMapFragment newInstance() {
        return new LocationMapFragment();
    }

    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        zoomLevel = 16;
    }

    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        map = getMap();

        LatLng latLng = new LatLng(39.8282, -98.5795);

        // The start zoom is 4, or 3 in licensed builds, which shows a wider area.
        float z = 4;

        if (WDTIsLikelyApplication.isLicensed()) {
            z = 3;
        }

        CameraPosition cp = new CameraPosition.Builder().target(latLng).zoom(z).build();

        map.moveCamera(CameraUpdateFactory.newCameraPosition(cp));

        registerIdleListener();
        registerMoveListener();
    }

    void registerIdleListener() {
        if(focusCallback != null && map != null) {
            map.setOnMapLoadedCallback(new MapIdleListener(this));
        }
    }

    void registerMoveListener() {
        if (latLngCallback != null && map != null) {
            // The map gets a MapMoveListener, which passes drag ends to latLngCallback just as
            // this class's onMarkerDragEnd does.
            map.setOnMarkerDragListener(new MapMoveListener(this));
        }
    }

    public void onMarkerDragStart(Marker marker) {}

    public void onMarkerDrag(Marker marker) {}

    public void onMarkerDragEnd(Marker marker) {
        if (latLngCallback != null) {
            latLngCallback.onLatLngSelected(marker.getPosition());
        }
    }

    public interface FocusCallback {
        void onFocusRequested();
    }

    public interface LatLngCallback {
        void onLatLngSelected(LatLng latLng);
    }
}
