/*
 * Stores the map that arrives asynchronously in the manager's mapView, for when the fragment had
 * none during init.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

final class MapReadyListener
implements OnMapReadyCallback {

	final MapOverlayManager manager;

	MapReadyListener(final MapOverlayManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onMapReady(GoogleMap map) {
		manager.mapView = map;
	}
	
}
