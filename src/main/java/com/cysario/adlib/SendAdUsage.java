/*
 * Turns a usage event into an in-app broadcast through AdPlacement.sendBroadcast, after an
 * optional debug log. The target parameters appear only in that log.
 */
package com.cysario.adlib;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Ad usage events ("request", "impression", "close"). No usage server is named in the app, so an
 * event is logged and broadcast inside the app as com.cysario.adlib.usage, with the extra
 * "1l-event" and the extras given.
 */
public final class SendAdUsage {
	private static final String TAG = "SendAdUsage";

	public static void trackEvent(Context context, AdPlacement placement, String event,
			HashMap<String, Object> targetParams, HashMap<String, Object> extras) {
		if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
			Diagnostics.d(TAG, event + " placement=" + placement.getID() + " target=" + targetParams + " extras=" + extras);
		}
		// The extras are copied, so adding the event key leaves the caller's map unchanged. An
		// extra already named "1l-event" is overwritten by the event.
		HashMap<String, Object> usage = new HashMap<String, Object>();
		if (extras != null) {
			usage.putAll(extras);
		}
		usage.put("1l-event", event);
		placement.sendBroadcast(context, "com.cysario.adlib.usage", usage);
	}
}
