package unnamed;

import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.valteno.android.common.location.WDTMapLocation;

/**
 * Map fragment whose radar overlay is rebuilt every five minutes once the map is ready.
 */
public final class RadarMapFragment extends MapFragment {

	public GoogleMap map;
	public RadarListener listener;
	/** Radar layer. */
	AnimatedTileOverlay radarLayer;
	/** Radar product. */
	String radarProduct;
	/** Radar region. */
	String radarRegion;
	/** Radar refresh interval */
	final long refreshIntervalMs = TimeUtils.millisPerMinute * 5;
	/**
	 * Created when the first refresh is scheduled. Null means no refresh is pending.
	 */
	Handler refreshHandler;
	Runnable refreshTask = new RadarRefreshTask(this);
	public WDTMapLocation userLocation;

	/**
	 * Radar map listener.
	 */
	public interface RadarListener {
		void onReady();
	}

	/**
	 * @return A new instance of fragment RadarMapFragment.
	 */
	public static RadarMapFragment newInstance() {
		return new RadarMapFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set up the map once it is ready
		getMapAsync(new RadarMapReadyCallback(this));

	}
	
	/**
	 * Does nothing until both listener and map are set; map is assigned in RadarMapReadyCallback.
	 */
	public void registerCallbacks() {
		// Notify when the map is ready
		if (listener != null && map != null) {
			map.setOnMapLoadedCallback(new RadarListenerCallback(this));
		}
	}
}
