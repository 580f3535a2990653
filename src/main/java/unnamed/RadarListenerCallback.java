/*
 * Relays the map's loaded event to the radar fragment's listener by calling its onReady method.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;

final class RadarListenerCallback implements GoogleMap.OnMapLoadedCallback {
	
	final RadarMapFragment radarFragment;
	
	RadarListenerCallback(RadarMapFragment fragment) {
		this.radarFragment = fragment;
	}

	@Override
	public void onMapLoaded() {
		radarFragment.listener.onReady();
	}
}
