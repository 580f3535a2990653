/*
 * Reads the placement configuration asset once and caches the parsed JSON in a static field shared
 * by every caller. Each lookup builds a fresh AdPlacement, so each AdView gets its own pause flag
 * and timestamp. The per-placement settings are copied out of the JSON entry at construction and
 * never change. The interstitial pause lives in shared preferences instead, keyed by placement id.
 * Closing an interstitial also sends an in-app broadcast and a usage event, both through
 * sendBroadcast.
 */
package com.cysario.adlib;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One ad placement: the network that serves it (type "psm", "smaato" or "vast"), its publisher
 * and site ids, the ad sizes asked for ("WxH", comma separated), the refresh interval in seconds
 * (60 when not given) and the placement to roll over to when it brings no ad (none when not
 * given). Placements are read from the asset adlib/placements.json, an object keyed by placement
 * id. The pause flag and the time of the last ad belong to each instance, that is to one AdView.
 */
public class AdPlacement {
	private static final String TAG = "AdPlacement";
	private static final String CONFIG_ASSET = "adlib/placements.json";
	/**
	 * The parsed configuration, shared by all instances. It is set by the first successful forId
	 * and only read after that, under forId's class lock.
	 */
	private static JSONObject config;

	private final String id;
	private final String type;
	private final String pubid;
	private final String siteid;
	private final String rolloverId;
	private final String adSizes;
	private final int refreshSeconds;
	private boolean paused = false;
	private long timestamp = 0;

	private AdPlacement(String id, JSONObject entry) {
		this.id = id;
		// optString with a null fallback keeps a missing key as null rather than empty text, so
		// BaseAdProxy.create and AdView can test for null.
		type = entry.optString("type", null);
		pubid = entry.optString("pubid", null);
		siteid = entry.optString("siteid", null);
		rolloverId = entry.optString("rollover", null);
		adSizes = entry.optString("adsizes", null);
		// For example, an entry without "refresh" gives 60, so the AdView refreshes every 60000
		// ms.
		refreshSeconds = entry.optInt("refresh", 60);
	}

	/**
	 * Null for a null id, an id the configuration lacks, or an unreadable configuration.
	 */
	public static synchronized AdPlacement forId(Context context, String id) {
		if (id == null) {
			return null;
		}
		if (config == null) {
			// A failed read or parse leaves config null, so the next call tries the asset again.
			try {
				config = new JSONObject(readAsset(context, CONFIG_ASSET));
			} catch (Exception e) {
				Diagnostics.e(TAG, e);
				return null;
			}
		}
		// optJSONObject also gives null when the id maps to something other than an object, which
		// is treated as a missing placement.
		JSONObject entry = config.optJSONObject(id);
		if (entry == null) {
			Diagnostics.w(TAG, "no placement " + id);
			return null;
		}
		return new AdPlacement(id, entry);
	}

	private static String readAsset(Context context, String name) throws IOException {
		InputStream in = context.getAssets().open(name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Reads in 4 KB chunks until end of stream. The bytes are decoded as UTF-8 only once
			// all are in, so a multibyte character split across two chunks stays intact.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public String getID() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getPubid() {
		return pubid;
	}

	public String getSiteid() {
		return siteid;
	}

	/** Null when there is no placement to roll over to. */
	public String getRolloverId() {
		return rolloverId;
	}

	public String getAdSizes() {
		return adSizes;
	}

	public int getRefreshSeconds() {
		return refreshSeconds;
	}

	public boolean ispaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** When the last ad of this placement arrived, in ms; 0 before the first. */
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * True while the pause set by onInterstitialClosed lasts. The time is kept in the
	 * preferences, so it holds across restarts.
	 */
	public boolean ispaused_until(Context context) {
		// A missing pref reads as "0", so a placement whose interstitial was never closed is not
		// paused. Long.parseLong throws on a stored value that is not a number.
		long until = Long.parseLong(Preferences.getSimplePref(context, "1l-paused-until-" + id, "0"));
		return System.currentTimeMillis() < until;
	}

	/**
	 * After an interstitial closes, none is shown again for one refresh interval.
	 */
	public void onInterstitialClosed(Context context, HashMap<String, Object> extras) {
		// The multiplication is done in long to avoid int overflow; for example, refresh 60 gives
		// now + 60000 ms.
		long until = System.currentTimeMillis() + refreshSeconds * 1000L;
		Preferences.setSimplePref(context, "1l-paused-until-" + id, String.valueOf(until));
		sendBroadcast(context, "com.cysario.adlib.interstitial.closed", extras);
		SendAdUsage.trackEvent(context, this, "close", null, extras);
	}

	/**
	 * Broadcasts action inside the app, with the extra "placement" (this id) and every extra given;
	 * the extras' values must be Serializable.
	 */
	public void sendBroadcast(Context context, String action, HashMap<String, Object> extras) {
		Intent intent = new Intent(action);
		// Setting the package limits delivery to receivers in this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("placement", id);
		if (extras != null) {
			for (Map.Entry<String, Object> extra : extras.entrySet()) {
				// A value that is not Serializable makes this cast throw ClassCastException before
				// anything is sent.
				intent.putExtra(extra.getKey(), (Serializable) extra.getValue());
			}
		}
		context.sendBroadcast(intent);
	}
}
