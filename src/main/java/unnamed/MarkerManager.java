/*
 * Tracks the markers added to a map so they can be removed together; MarkersListenerImpl fills the
 * list and resets updating.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class MarkerManager {

    /**
     * Weak, so the manager does not keep the map alive.
     */
    public WeakReference<GoogleMap> mapRef;
    List<Marker> markers;
    public boolean updating;

    public interface MarkersListener {
        public void onMarkersReady(ArrayList<MarkerOptions> markerOptions);
    }

    public MarkerManager(GoogleMap map) {
        super();
        this.updating = false;
        this.markers = new ArrayList<>();
        this.mapRef = new WeakReference<>(map);
    }

    /**
     * Removes each marker from the map, then empties the list.
     */
    public final void clearMarkers() {
        for (Marker mapMarker : markers) {
            mapMarker.remove();
        }
        markers.clear();
    }
}
