/*
 * Static helpers that read the ANDROID_ID, the screen size, an integer from text and the app's
 * version name. Each falls back to "" or 0 rather than throwing.
 */
package com.cysario.adlib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;

/**
 * Device and app facts sent with ad requests. The ids and the version name are never null.
 */
public final class Utils {
	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Settings.Secure.getString gives null when the setting is absent; that is turned into ""
		// here.
		return id == null ? "" : id;
	}

	/**
	 * The ANDROID_ID as well, so no phone-state permission is needed.
	 */
	public static String getDeviceId(Context context) {
		return getAndroidId(context);
	}

	/** Screen width in pixels. */
	public static int getScreenWidth() {
		// System resources give the display metrics without a Context.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/** Screen height in pixels. */
	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/**
	 * 0 when the text is not a number.
	 */
	public static int ParseInteger(String value) {
		try {
			// Surrounding spaces are trimmed first, so " 42 " gives 42. Null also gives 0, because
			// value.trim() throws and the catch takes every exception.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
