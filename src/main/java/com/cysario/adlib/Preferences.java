/*
 * Every getter and setter opens the same private SharedPreferences file, named after the library
 * package, and all values are stored as strings.
 */
package com.cysario.adlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad library's own preferences: the product name set by the app ("ads-product-name") and
 * the ids "ola_id" and "mss_id" sent with ad requests.
 */
public final class Preferences {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.cysario.adlib", Context.MODE_PRIVATE);
	}

	public static String getSimplePref(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static void setSimplePref(Context context, String key, String value) {
		// apply writes to disk in the background, while reads in this process see the new value at
		// once.
		prefs(context).edit().putString(key, value).apply();
	}

	/**
	 * The "mss_id" pref, or "" when it is not set; never null.
	 */
	public static String getMobileConsumerId(Context context) {
		return getSimplePref(context, "mss_id", "");
	}
}
