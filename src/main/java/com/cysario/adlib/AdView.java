/*
 * Keeps per-view caches of placements and proxies keyed by placement id, so each placement's proxy
 * is made once and reused for later requests. The field proxy always names the proxy of the latest
 * request. That is how requestAd(false) finds the rollover and how resumeAdView finds the
 * placement that delivered. resumeAdView, requestAd(false) and requestFailed are the entry points
 * for the outcome of a request. One refresh Runnable is posted on the view and removed before any
 * new request or schedule, so at most one refresh is pending. The static liveViews set lets the
 * activity lifecycle calls reach every proxy of every live view.
 */
package com.cysario.adlib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A banner slot. setPlacementId picks the primary placement; requestNewAd asks its network for
 * an ad through the proxy for the placement's type (one proxy per placement, kept). A placement that brings no ad hands over to
 * its rollover placement; the last that fails reports the failure and is retried after the
 * refresh interval. An ad that comes replaces the one shown, and the primary placement is asked
 * again after the refresh interval. A view without a (known) placement stays empty and asks
 * nothing.
 */
public class AdView extends FrameLayout {
	private static final String TAG = "AdView";

	/** The views not yet destroyed, for startActivity and stopActivity. */
	private static final Set<AdView> liveViews = Collections.newSetFromMap(new WeakHashMap<AdView, Boolean>());

	public interface AdViewListener {
		void onAdRequested(AdView view);

		boolean onAdClicked(AdView view, String url);

		void onAdReceived(AdView view);

		void onAdRequestFailed(AdView view, int errorCode, String message);

		/** Lets the listener add targeting ("KEYWORDS", "GENDER", "AGE", ...). */
		void onSetTargetParams(AdView view, HashMap<String, String> params);
	}

	private AdViewListener listener;
	/** Placements of this view by id; each keeps this view's pause flag and ad time. */
	private final HashMap<String, AdPlacement> placements = new HashMap<String, AdPlacement>();
	private AdPlacement primary;
	/** Proxies of this view by placement id. */
	private final HashMap<String, BaseAdProxy> proxies = new HashMap<String, BaseAdProxy>();
	/** The proxy of the last request, and the one whose view is shown. */
	private BaseAdProxy proxy;
	private BaseAdProxy shownProxy;

	/**
	 * A single instance, so removeCallbacks can cancel the pending refresh. A refresh always
	 * restarts from the primary placement.
	 */
	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			requestAd(true);
		}
	};

	public AdView(Context context) {
		super(context);
		liveViews.add(this);
	}

	/**
	 * Names the app to the ad servers.
	 */
	public static void setProductInfo(Context context, String productName) {
		Preferences.setSimplePref(context, "ads-product-name", productName);
	}

	public static void startActivity(Activity activity) {
		// Iterates a copy, so the set can change during the loop without a
		// ConcurrentModificationException.
		for (AdView view : new ArrayList<AdView>(liveViews)) {
			for (BaseAdProxy proxy : view.proxies.values()) {
				proxy.startActivity(activity);
			}
		}
	}

	public static void stopActivity(Activity activity) {
		for (AdView view : new ArrayList<AdView>(liveViews)) {
			for (BaseAdProxy proxy : view.proxies.values()) {
				proxy.stopActivity(activity);
			}
		}
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	/**
	 * A null or unknown id leaves the view without a placement.
	 */
	public void setPlacementId(String placementId) {
		primary = placement(placementId);
	}

	private AdPlacement placement(String id) {
		if (id == null) {
			return null;
		}
		// Caching means every request from this view to that id uses the same AdPlacement, with
		// the same pause flag and timestamp.
		AdPlacement placement = placements.get(id);
		if (placement == null) {
			placement = AdPlacement.forId(getContext(), id);
			if (placement != null) {
				placements.put(id, placement);
			}
		}
		return placement;
	}

	private void setPaused(boolean paused) {
		for (AdPlacement placement : placements.values()) {
			placement.setPaused(paused);
		}
	}

	/**
	 * Asks the primary placement for an ad, also after pause().
	 */
	public void requestNewAd() {
		// Clears the pause on every placement first; otherwise scheduleRefresh would see the
		// primary still paused and plan no next refresh.
		setPaused(false);
		requestAd(true);
	}

	/**
	 * Asks the primary placement (fromPrimary) or the rollover placement of the last request for
	 * an ad. Runs on the UI thread, since proxies make views.
	 */
	public void requestAd(boolean fromPrimary) {
		// Cancels a pending refresh, so a manual or rollover request does not leave a second one
		// queued.
		removeCallbacks(refreshRunnable);
		AdPlacement placement;
		// With no earlier proxy there is no rollover to follow, so even a rollover request starts
		// from the primary. Example: primary A rolls over to B; after A fails, requestAd(false)
		// with proxy A loads B. If B has no rollover, placement(null) gives null and nothing is
		// asked.
		if (fromPrimary || proxy == null) {
			placement = primary;
		} else {
			placement = placement(proxy.mAdPlacement.getRolloverId());
		}
		if (placement == null) {
			return;
		}
		// proxy is reassigned before the request, so it names the placement now being tried. When
		// create gives null, proxy stays null, and a later requestAd(false) starts again from the
		// primary.
		proxy = proxies.get(placement.getID());
		if (proxy == null) {
			proxy = BaseAdProxy.create(getContext(), placement, this);
			if (proxy == null) {
				return;
			}
			proxies.put(placement.getID(), proxy);
		}
		// ADSIZES goes in first, so a listener can overwrite or remove it in onSetTargetParams.
		HashMap<String, String> target = new HashMap<String, String>();
		if (placement.getAdSizes() != null) {
			target.put("ADSIZES", placement.getAdSizes());
		}
		if (listener != null) {
			listener.onSetTargetParams(this, target);
		}
		// Copied into the Object-valued map type that proxies take.
		HashMap<String, Object> targetParams = new HashMap<String, Object>(target);
		if (listener != null) {
			listener.onAdRequested(this);
		}
		proxy.requestAd(targetParams);
	}

	/**
	 * Shows the ad the last requested proxy has received, in place of the one shown, and plans
	 * the next refresh.
	 */
	public void resumeAdView(boolean adReceived) {
		if (proxy == null) {
			return;
		}
		// A switch to another proxy clears the old ad's views. The same proxy keeps its view, and
		// only a new view of it is swapped in.
		if (shownProxy != proxy) {
			removeAllViews();
			shownProxy = proxy;
		}
		View adView = proxy.getProxiedView();
		// The view is first detached from any other parent, because addView throws for a child
		// that already has one.
		if (adView != null && adView.getParent() != this) {
			if (adView.getParent() != null) {
				((ViewGroup) adView.getParent()).removeView(adView);
			}
			addView(adView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			if (adView instanceof WebView) {
				// It was paused when it last left the window.
				((WebView) adView).onResume();
			}
		}
		setVisibility(View.VISIBLE);
		if (adReceived) {
			if (listener != null) {
				listener.onAdReceived(this);
			}
			SendAdUsage.trackEvent(getContext(), proxy.mAdPlacement, "impression", null, null);
		}
		// The next refresh uses the interval of the placement that delivered, which may be a
		// rollover placement rather than the primary.
		scheduleRefresh(proxy.mAdPlacement.getRefreshSeconds() * 1000L);
	}

	/**
	 * No placement brought an ad: the shown ad stays, and the request is repeated after the
	 * refresh interval.
	 */
	public void requestFailed(int errorCode, String message) {
		Diagnostics.w(TAG, "requestFailed (" + errorCode + ") " + message);
		if (listener != null) {
			listener.onAdRequestFailed(this, errorCode, message);
		}
		// Uses the primary's interval because the retry always starts again at the primary.
		if (primary != null) {
			scheduleRefresh(primary.getRefreshSeconds() * 1000L);
		}
	}

	private void scheduleRefresh(long delayMs) {
		removeCallbacks(refreshRunnable);
		// Plans no refresh without a primary, while paused, or while the current proxy covers the
		// screen.
		if (primary == null || primary.ispaused() || (proxy != null && proxy.isFullScreen())) {
			return;
		}
		postDelayed(refreshRunnable, delayMs);
	}

	/**
	 * Stops refreshing; ads that come while paused are dropped.
	 */
	public void pause() {
		setPaused(true);
		removeCallbacks(refreshRunnable);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof WebView) {
				AdActivity.onPauseWebview((WebView) getChildAt(i));
			}
		}
	}

	/**
	 * After pause(): asks for a new ad when none is shown or the shown one is older than the
	 * refresh interval; otherwise plans the refresh for when it is. Without a pause before (the
	 * first resume follows requestNewAd) the request on its way is not repeated.
	 */
	public void resume() {
		// Returns when not paused, so a resume without an earlier pause does not start a second
		// request.
		if (primary == null || !primary.ispaused()) {
			return;
		}
		setPaused(false);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof WebView) {
				((WebView) getChildAt(i)).onResume();
			}
		}
		if (primary == null) {
			return;
		}
		if (shownProxy == null) {
			requestAd(true);
			return;
		}
		// Example: with a 60 s interval and an ad received 45 s ago, the refresh is planned in 15
		// s. A timestamp still at 0 makes the age as large as the current time, so a new ad is
		// asked for at once.
		long age = System.currentTimeMillis() - shownProxy.mAdPlacement.getTimestamp();
		long interval = shownProxy.mAdPlacement.getRefreshSeconds() * 1000L;
		if (age >= interval) {
			requestAd(true);
		} else {
			scheduleRefresh(interval - age);
		}
	}

	/**
	 * Frees the proxies and takes the view out of its parent; the view asks for nothing after.
	 */
	public void destroy() {
		removeCallbacks(refreshRunnable);
		// Setting the pause and clearing primary make any late scheduleRefresh return without
		// posting.
		setPaused(true);
		primary = null;
		for (BaseAdProxy proxy : proxies.values()) {
			proxy.destroy();
		}
		proxies.clear();
		proxy = null;
		shownProxy = null;
		removeAllViews();
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// Once out of liveViews, startActivity and stopActivity no longer visit this view.
		liveViews.remove(this);
	}
}
