/*
 * An immutable pair of coordinates whose getters give Double.toString text; for example, (52.5,
 * 13.4) gives "52.5,13.4".
 */
package com.cysario.adlib;

/**
 * A position as sent to ad networks: latitude and longitude as text, "lat,lng" together.
 */
public final class GeoLocation {
	private final double latitude;
	private final double longitude;

	public GeoLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getLatitude() {
		return String.valueOf(latitude);
	}

	public String getLongitude() {
		return String.valueOf(longitude);
	}

	@Override
	public String toString() {
		return getLatitude() + "," + getLongitude();
	}
}
