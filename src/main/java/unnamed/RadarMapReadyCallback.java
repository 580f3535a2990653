/*
 * Sets up the radar fragment's map once Google Maps hands it over, as a still hybrid thumbnail
 * with markers for saved places. The map is centered on the activity's location, or on a fixed
 * fallback point when there is none. The shared overlay manager is pointed at this fragment, and
 * the region and product strings are stored on the fragment for later layer builds. If no radar
 * layer exists yet, one is created and a RadarRefreshTask is posted to rebuild it on the
 * fragment's interval.
 */
package unnamed;

import java.util.ArrayList;

import android.os.Handler;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.valteno.android.common.location.WDTMapLocation;

final class RadarMapReadyCallback implements OnMapReadyCallback {
	
	final RadarMapFragment radarFragment;
	
	RadarMapReadyCallback(RadarMapFragment fragment) {
		this.radarFragment = fragment;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		    // Must be stored first, because registerCallbacks skips registration while the
		    // fragment's map is null.
		    radarFragment.map = googleMap;

	        // Set the map type
	        radarFragment.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

	        // A still thumbnail: no controls or gestures
	        UiSettings uiSettings = radarFragment.map.getUiSettings();
			uiSettings.setAllGesturesEnabled(false);
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setCompassEnabled(false);
			uiSettings.setMyLocationButtonEnabled(false);
			uiSettings.setMapToolbarEnabled(false);

	        // Initialize the overlay manager and radar product
	        MapOverlayManager.getInstance().init(radarFragment, null);
	        // These strings are read again by each refresh when it rebuilds the layer.
	        radarFragment.radarProduct = radarFragment.getString(R.string.metrix_product_mosaic_sr_bref);
	        radarFragment.radarRegion = radarFragment.getString(R.string.metrix_region_conus_labels);

	        // Gets and adds saved locations
	        ArrayList<WDTMapLocation> locsAr = SavedPlacesManager.getSavedLocations();
	        // A null or empty list adds no markers.
	        if (locsAr != null && locsAr.size() > 0) {
	            for (WDTMapLocation ml : locsAr) {
	                LatLng ll = ml.toLatLng();
	                String markerText = ml.name;
	                radarFragment.map.addMarker((new MarkerOptions()).position(ll).title(markerText));
	            }
	        }

	        // Get mapLocation from Activity
			radarFragment.userLocation = ((IsLikelyMainActivity)radarFragment.getActivity()).mapLocation;
			
	        // Center the map on the user location, or on the default center when there is none
	        LatLng newLatLng = (radarFragment.userLocation != null) ? radarFragment.userLocation.toLatLng() : new LatLng(39.8282, -98.5795);
	        // With a user location the camera zooms to 8, a closer view than the zoom 4 used for
	        // the fallback point.
	        float newZoomLvl = (radarFragment.userLocation != null) ? 8.0f : 4.0f;
	        CameraPosition cPos = new CameraPosition.Builder().target(newLatLng).zoom(newZoomLvl).build();

	        radarFragment.map.moveCamera(CameraUpdateFactory.newCameraPosition(cPos));

            // Register map view event callbacks
            radarFragment.registerCallbacks();			
			
			// A layer is only built when none exists, so an existing overlay is not stacked with
			// another.
			if (radarFragment.radarLayer == null) {
				// Cancel pending radar refreshes
				if (radarFragment.refreshHandler != null) {
					radarFragment.refreshHandler.removeCallbacks(radarFragment.refreshTask);
					radarFragment.refreshHandler = null;
				}

				// Release the existing radar layer
				if (radarFragment.radarLayer != null) {
					radarFragment.radarLayer.release();
					radarFragment.radarLayer = null;
				}

				// create the new radar overlay
				if (radarFragment.map != null) {
					// A null layer here schedules no refresh, so the refresh cycle never starts.
					radarFragment.radarLayer = MapOverlayManager.getInstance().createOverlayLayer(radarFragment.radarRegion, radarFragment.radarProduct);
					if (radarFragment.radarLayer != null)
					{
						radarFragment.radarLayer.setAnimated(false);
						// Six still frames, the same settings each refresh applies.
						radarFragment.radarLayer.frameCount = 6;

						// Set user saved or default opacity
						float opacity = 1.0f;
						// Opacity stays at 1.0 unless a saved preference exists.
						if (PrefsStore.contains("mapRadarOpacity")) {
							opacity = PrefsStore.getFloat("mapRadarOpacity");
						}

						radarFragment.radarLayer.setOpacity(opacity);

						// Schedule the next refresh
						if (radarFragment.refreshHandler == null) {
							radarFragment.refreshHandler = new Handler();
						}

						// After five minutes the task replaces this layer and reposts itself,
						// repeating until no layer is built or the activity is gone.
						radarFragment.refreshHandler.postDelayed(radarFragment.refreshTask, radarFragment.refreshIntervalMs);
					}
				}
			}
	}
}
