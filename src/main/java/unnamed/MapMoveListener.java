package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Passes the dragged marker's position to the owner's latLngCallback. Does nothing while none is set.
 */
final class MapMoveListener implements GoogleMap.OnMarkerDragListener {
    final LocationMapFragment owner;

    MapMoveListener(LocationMapFragment owner) {
        this.owner = owner;
    }

    public void onMarkerDragStart(Marker marker) {}

    public void onMarkerDrag(Marker marker) {}

    public void onMarkerDragEnd(Marker marker) {
        if (owner.latLngCallback != null) {
            owner.latLngCallback.onLatLngSelected(marker.getPosition());
        }
    }
}
