/*
 * Reads only the cached fixes of the enabled LocationManager providers and keeps the one with the
 * latest time. It returns that fix as a GeoLocation, or null.
 */
package com.cysario.adlib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's position for ad targeting, from the newest last known fix of the enabled
 * providers; no new fix is asked for.
 */
public final class LocationUtils {
	/**
	 * Null without a location permission or without any known fix.
	 */
	public static GeoLocation getGeoLocation(Context context) {
		// Either permission is enough. With both missing, null is returned before the location
		// service is touched.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				// The newest fix wins by time, not by accuracy; on a tie the earlier provider's
				// fix is kept.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				Diagnostics.e("LocationUtils", e);
			}
		}
		return best == null ? null : new GeoLocation(best.getLatitude(), best.getLongitude());
	}
}
