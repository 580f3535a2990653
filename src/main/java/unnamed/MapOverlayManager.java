package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Public (API facing) singleton class that holds the map and builds its 
 * overlay layers.
 */
@SuppressLint("NewApi") 
public final class MapOverlayManager {

	private ArrayList<String> overlayGroupNames;
	private static MapOverlayManager instance;
	/* Selects the server host when set. */
	String domainOverride;
	/* Key sent with the package name as Basic credentials when set. */
	String apiKey;
	/* Contains the context for the owner activity for application directory and UI resource 
	 * access. */
	public WeakReference<Context> contextRef;
	/* The primary base layers that can be selected. */
	public ArrayList<String> baseLayers;
	/* The map instance. */
	public GoogleMap mapView;
	/* A reference to the external caller that uses this instance. */
	public OverlayListener callbackHolder;

	private MapOverlayManager() {}

	/**
	 * The singleton accessor.
	 * @return The singleton instance.
	 */
	public static synchronized MapOverlayManager getInstance() {
		// Because this method is synchronized, concurrent first calls still get a single instance.
		if (instance == null)
			instance = new MapOverlayManager();
		return instance;
	}

	/*
	 * {@link #contextRef} WeakReference Value
	 */
	final Context getContext() {
		// Before init() contextRef is null and this call throws. After the activity is collected
		// it returns null.
		return contextRef.get();
	}

	/**
	 * @return 
	 *     A version information string with the client application name and 
	 *     version combined with platform information, formatted in one line, 
	 *     or an empty string if it can't be determined.
	 */
	final String getAppVersionInfo() {
		// The result stays empty when there is no context or the package can't be found.
		String version = "";

		final Context context = contextRef.get();
		if (context != null) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				final String appVersion = pi.versionName;
				final String appName = 
						pm.getApplicationLabel(pi.applicationInfo).toString();
				final int osSdk = Build.VERSION.SDK_INT;
				final String osSdkFmt = "(%s - Android %s, SDK %s)";
				final String deviceModel = Build.MODEL;
				final String osVersion = Build.VERSION.RELEASE;
				final String releaseInfo = 
						String.format(osSdkFmt, deviceModel, osVersion, osSdk);
				// The result reads as "<name> <version>, OverlaySDK 1.0 (<model> - Android
				// <release>, SDK <level>)".
				version = String.format("%s %s, OverlaySDK %s %s", 
						appName, appVersion, "1.0", releaseInfo); 
			} catch (PackageManager.NameNotFoundException e) { }
		}
		return version;
	}

	/**
	 * @return Gets the configured server host, depending on whether or not an override 
	 * domain is set.
	 */
	final String getServerHost() {
		// Only whether domainOverride is null picks one of the two fixed hosts; its content is not
		// read here.
		final boolean hasOverride = domainOverride != null;
		return hasOverride ? 
				"maps.example" : "sandbox.example";
	}

	/**
	 * Reads and returns string sets defined in <code>/values/arrays.xml</code>.
	 *
	 * @param resName
	 *     The string-array resource name without the file extension.
	 *
	 * @return
	 *     An array of strings or null if there is no context.
	 */
	public final String[] getStringArrayByName(final String resName) {
		String[] strings = null;
		final Context context = contextRef.get();

		if (context != null) {
			final Resources res = context.getResources();
			// An unknown name gives id 0, and getStringArray(0) throws Resources.NotFoundException
			// instead of returning null.
			final int resId = res.getIdentifier(
					resName, "array", context.getPackageName());
			strings = res.getStringArray(resId);
		}

		return strings;
	}

	/**
	 * Initializes the shared singleton instance with its map instance 
	 * and overlays.
	 * 
	 * @param mapFragment The instance of {@link MapFragment} shown in its 
	 * current activity.
	 * 
	 * @param callbackListener 
	 *     An interface used to notify the SDK user when image updates are 
	 *     ready to be added/drawn onto the map.
	 */
	public final void init(final MapFragment mapFragment, 
			final OverlayListener callbackListener) {
		// When mapView is null here, MapReadyListener sets it later. Until then createOverlayLayer
		// returns null.
		mapView = mapFragment.getMap();
		if (mapView == null)
			mapFragment.getMapAsync(new MapReadyListener(this));

		callbackHolder = callbackListener;

		Activity activity = mapFragment.getActivity();
		// The reference is weak so this singleton does not keep the activity alive after it is
		// gone.
		contextRef = new WeakReference<Context>(activity);

		final String[] initialBaseLayers = 
				new String[] { "lowaltradarcontours", "irsatellitegrid", 
				"globalirgrid" };
		// The base layers are copied into a mutable list. Index 0 is the fallback product in
		// createOverlayLayer.
		baseLayers = new ArrayList<String>(
				Arrays.asList(initialBaseLayers));

		// The app must define an "overlayGroups" string-array resource, or this lookup throws.
		final String[] overlayGroups = getStringArrayByName("overlayGroups");
		overlayGroupNames = new ArrayList<String>
		(Arrays.asList(overlayGroups));
	}

	/**
	 * Builds a map overlay layer using the arguments provided or defaults 
	 * where necessary.
	 *
	 * @param groupName
	 *     The name of the string-array resource describing the overlay.
	 * 
	 * @param productId
	 *     The base layer ID; must be one of the known base layers.
	 *
	 * @return
	 *     A new map layer object that is not <i>readied</i> or null if
	 *     there is no map or the product ID is not a known base layer.
	 */
	public final AnimatedTileOverlay createOverlayLayer(final String groupName, 
			final String productId) {
		AnimatedTileOverlay overlayLayer = null;

		if (mapView != null) {
			String map = null;
			String baseLayer = null;
			String style = null;

			// Fall back to the first base layer when no product ID is given.
			baseLayer = productId != null ? productId : baseLayers.get(0);

			// Only known base layers are accepted.
			if (baseLayers.contains(baseLayer)) {

				// Reached only for a known base layer, the fallback included.
				String layerName = groupName;
				String[] overlayInfo = null;
				HashMap<String,String> values = null;

				// Obtain the group name's string resource and use it to assign
				// the map and style (if possible).
				final Context context = contextRef.get();

				if (context != null) {
					final Resources res = context.getResources();
					final int resId = res.getIdentifier(
							groupName, "array", context.getPackageName());
					// A group name with no array resource gives id 0, and this call then throws.
					overlayInfo = res.getStringArray(resId);

					// [0] is the format of the layer name.
					if (overlayInfo != null && overlayInfo.length > 0) {
						String format = overlayInfo[0];
						// Each %s in the format is replaced by the base layer, so "%s-overlay"
						// with base "x" gives "x-overlay".
						layerName = String.format(format, baseLayer);
					} else {
						layerName = baseLayer;
					}

					// values exists whenever a context exists. With fewer than two array items
					// there is no "layerStyle" entry, so style stays null.
					values = new HashMap<String,String>();
					values.put("baseLayer", baseLayer);
					values.put("layerName", layerName);

					// [1] is the layer style.
					if (overlayInfo != null && overlayInfo.length > 1) {
						values.put("layerStyle", overlayInfo[1]);
					}
				}

				if (values != null) {
					baseLayer = values.get("baseLayer");
					map = values.get("layerName");
					style = values.get("layerStyle");

					overlayLayer = new AnimatedTileOverlay(
							mapView, callbackHolder);
					overlayLayer.loadTimes(baseLayer, map, style);
				} else if (mapView != null && baseLayers.contains(baseLayer)) {
					// Give it a shot as a standalone map/product layer...
					overlayLayer = new AnimatedTileOverlay(
							mapView, callbackHolder);
					// Reached only when the context has been collected. The base layer is then
					// used as both base layer and map name, with no style.
					overlayLayer.loadTimes(baseLayer, baseLayer, null);
				}
			}
		}

		return overlayLayer;
	}

}
