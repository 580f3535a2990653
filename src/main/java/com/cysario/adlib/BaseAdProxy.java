/*
 * The base class of the network proxies, holding the context, the placement and the owning AdView
 * that subclasses use. create maps the placement's type text to one concrete subclass. AdView
 * drives a proxy through requestAd and getProxiedView and forwards the activity lifecycle calls to
 * it. It also calls destroy when the view is destroyed and checks isFullScreen before planning a
 * refresh. Interstitials use the three interstitial methods instead.
 */
package com.cysario.adlib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad network's side of an AdView: it asks its network for an ad of its placement and, when
 * one comes, has the AdView show getProxiedView(). A proxy made for an interstitial has no
 * AdView.
 */
public abstract class BaseAdProxy {
	private final Context mContext;
	/**
	 * AdView reads this directly to find the rollover, refresh interval and timestamp of the
	 * placement this proxy serves.
	 */
	protected AdPlacement mAdPlacement;
	protected AdView mAdViewParent;
	protected boolean mInterstitialRequested = false;

	public BaseAdProxy(Context context, AdPlacement placement, AdView parent) {
		mContext = context;
		mAdPlacement = placement;
		mAdViewParent = parent;
	}

	/**
	 * The interstitial form leaves the parent null.
	 */
	public BaseAdProxy(Activity activity, AdPlacement placement) {
		this(activity, placement, null);
	}

	/**
	 * The proxy for the placement's type, or null for an unknown type.
	 */
	static BaseAdProxy create(Context context, AdPlacement placement, AdView parent) {
		String type = placement.getType();
		// Type matching is exact and case-sensitive; a null type falls through to the warning and
		// null.
		if ("psm".equals(type)) {
			return new ProxyPsmAdServer(context, placement, parent);
		} else if ("smaato".equals(type)) {
			return new ProxySmaatoBannerView(context, placement, parent);
		} else if ("vast".equals(type)) {
			return new ProxyVastTags(context, placement, parent);
		}
		Diagnostics.w("BaseAdProxy", "unknown ad type " + type + " of placement " + placement.getID());
		return null;
	}

	public Context getContext() {
		return mContext;
	}

	protected abstract String TAG();

	public abstract View getProxiedView();

	public abstract void startActivity(Activity activity);

	public abstract void stopActivity(Activity activity);

	public abstract void invalidate();

	public abstract void requestAd(HashMap<String, Object> targetParams);

	public abstract void requestInterstitial(Activity activity, HashMap<String, Object> targetParams);

	public abstract boolean isInterstitialReady();

	public abstract void displayInterstitial(Activity activity);

	/**
	 * Does nothing by default; AdView.destroy calls it on every proxy of the view.
	 */
	public void destroy() {
	}

	/**
	 * True while the ad covers the screen; the AdView does not refresh then.
	 */
	public boolean isFullScreen() {
		return false;
	}

	protected void logTargetParams(HashMap<String, Object> targetParams) {
		// Checks INFO for the library's "adlib" tag before looping, then logs each key=value pair
		// with Diagnostics.d under the subclass tag.
		if (targetParams != null && Diagnostics.getInstance().isEnabled(Log.INFO)) {
			for (Map.Entry<String, Object> param : targetParams.entrySet()) {
				Diagnostics.d(TAG(), param.getKey() + "=" + param.getValue());
			}
		}
	}
}
