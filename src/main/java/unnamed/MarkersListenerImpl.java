/*
 * Replaces a MarkerManager's markers with a new set once their options are ready on the main
 * thread.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public final class MarkersListenerImpl implements MarkerManager.MarkersListener {

    final MarkerManager manager;

    public MarkersListenerImpl(MarkerManager markerManager) {
        super();
        this.manager = markerManager;
    }

    @Override public void onMarkersReady(ArrayList<MarkerOptions> markerOptions) {
        // Old markers are always removed, even when the new set is empty or the map is gone.
        this.manager.clearMarkers();
        MarkerManager markerMgr = this.manager;
        GoogleMap map = markerMgr.mapRef.get();

        // Once the map is gone, for example after its screen closed, the markers are dropped.
        if (map != null) {
            for (MarkerOptions options : markerOptions) {
                Marker newMarker = map.addMarker(options);
                markerMgr.markers.add(newMarker);
            }
        }

        // Reset on every call, including when no markers were added.
        this.manager.updating = false;
    }
}
