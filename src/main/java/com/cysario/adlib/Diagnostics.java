/*
 * A thin wrapper over android.util.Log. The static methods log under the caller's tag, while the
 * single instance only answers isEnabled for the fixed library tag.
 */
package com.cysario.adlib;

import android.util.Log;

/**
 * The ad library's logger. isEnabled tells whether messages of a level are logged under the
 * library's tag, so callers can skip building messages nobody reads.
 */
public final class Diagnostics {
	private static final String LOG_TAG = "adlib";
	private static final Diagnostics instance = new Diagnostics();

	public static Diagnostics getInstance() {
		return instance;
	}

	public boolean isEnabled(int level) {
		// Log.isLoggable checks the system log level set for the tag.
		return Log.isLoggable(LOG_TAG, level);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void e(String tag, Throwable t) {
		// Logs the stack trace as well; a null throwable is printed as "null".
		Log.e(tag, String.valueOf(t), t);
	}
}
