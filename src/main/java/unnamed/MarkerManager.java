package unnamed;

import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class MarkerManager {

    public WeakReference<MapHost> mapRef;
    List<MapMarker> markers;
    public boolean updating;

    public interface MarkersListener {
        public void onMarkersReady(ArrayList<MarkerOptions> markerOptions);
    }

    public MarkerManager(MapHost map) {
        super();
        this.updating = false;
        this.markers = new ArrayList<>();
        this.mapRef = new WeakReference<>(map);
    }

    public final void clearMarkers() {
        for (MapMarker mapMarker : markers) {
            mapMarker.remove();
        }
    }
}
