/*
 * Shows a VAST video ad by loading a fixed ad-server URL, with app and device parameters appended,
 * into a WebView that serves as the proxied view. The three-argument constructor sets up the
 * WebView and its two clients. requestAd builds the query with addParam and loads it, and
 * MyWebViewClient.onPageFinished asks the parent ad view to show the result unless the placement
 * is paused. MyWebChromeClient answers script dialogs, geolocation and storage requests with no
 * user interaction. The interstitial methods do nothing, and destroy releases the WebView.
 */
package com.cysario.adlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Proxy to render a SpotXchange video ad (VAST Tags).
 */
@SuppressLint("SetJavaScriptEnabled")
public class ProxyVastTags extends BaseAdProxy {
    /**
     * Incremented once per constructed instance and used only to label log output; the tag caches
     * the value it sees on first use.
     */
    static private int instanceId = 0;
    private String _tag;
    protected String TAG() {
        if (_tag == null) _tag = "ProxyVastTags-" + instanceId;
        return _tag;
    }

    /**
     * Only the three-argument constructor creates it, and destroy sets it back to null.
     */
    private WebView mAdView;

    /**
     * Constructor
     * @param context Context
     * @param placement AdPlacement
     * @param adView  AdView
     */
    @SuppressLint("InlinedApi")
	public ProxyVastTags(Context context, AdPlacement placement, AdView adView) {
        super(context, placement, adView);

        instanceId++;

        mAdView = new localWebView(context);
        // The view is not focusable, so the ad does not take keyboard or touch focus from the host
        // layout.
        mAdView.setFocusable(false);
        mAdView.setFocusableInTouchMode(false);
        // Scripts and web storage are turned on; requests for more database quota are handled in
        // MyWebChromeClient.onExceededDatabaseQuota.
        mAdView.getSettings().setJavaScriptEnabled(true);
        mAdView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        mAdView.getSettings().setDomStorageEnabled(true);
        mAdView.getSettings().setAppCacheEnabled(true);
        mAdView.getSettings().setDatabaseEnabled(true);
        mAdView.setWebViewClient(new MyWebViewClient());
        mAdView.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * Constructor
     * @param context Context
     * @param placement AdPlacement
     */
    public ProxyVastTags(Activity context, AdPlacement placement) {
        super(context, placement);
    }

    @Override
    public View getProxiedView() {
        return mAdView;
    }

    @Override
    public void startActivity(Activity context) {}

    @Override
    public void stopActivity(Activity context) {
    }

    @Override
    public void destroy() {
        Diagnostics.d(TAG(), "destroy");
        if (mAdView != null) {
            // The view is detached from its parent before WebView.destroy, so no destroyed WebView
            // is left in the view hierarchy.
            if (mAdView.getParent() != null) {
                ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            }
            mAdView.destroy();
            // Clearing the field turns invalidate and destroy into no-ops after this point.
            mAdView = null;
        }
    }

	/**
	 * Force a redraw of the ad view.
	 */
	@Override
	public void invalidate() {
		if (mAdView != null) {
			mAdView.invalidate();
		}
	}

    @Override
    public void requestAd(HashMap<String, Object> urlExtras) {
        Diagnostics.d(TAG(), "requestAd");
        // Any failure, including a null WebView, is logged by the catch below rather than thrown
        // to the caller.
        try {
            if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                Diagnostics.d(TAG(), "siteid=" + mAdPlacement.getSiteid());
            }
            logTargetParams(urlExtras);
            mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.requested", null);
            SendAdUsage.trackEvent(getContext(), mAdPlacement, "request", urlExtras, null);

            StringBuilder sb = new StringBuilder();
	        // The base URL already ends in a parameter, so every addParam call below puts '&' in
	        // front of its pair.
	        sb.append("https://search.spotxchange.com/vast/2.00/76383?VPI=MP4");

	        addParam(sb, "app[id]", "12345"); // client's app.id
	        addParam(sb, "app[name]", Preferences.getSimplePref(getContext(), "ads-product-name", "")); // client's app.name
	        addParam(sb, "app[version]", Utils.getVersionName(getContext())); // client's app.version
	        addParam(sb, "app[dpidsha1]", Utils.getAndroidId(getContext())); // app.dpidsha1

	        addParam(sb, "device[dnt]", "0");
	        addParam(sb, "device[connectiontype]", "0"); // connection type
	        addParam(sb, "app[didsha1]", Utils.getDeviceId(getContext())); // app.didsha1
	        addParam(sb, "device[os]", "android"); // client's device.os
	        addParam(sb, "device[osv]", android.os.Build.VERSION.RELEASE); // client's device.osv

	        addParam(sb, "device[make]", android.os.Build.MANUFACTURER); // client's device.make
	        addParam(sb, "device[model]", android.os.Build.MODEL); // client's device.model

	        addParam(sb, "device[devicetype]", "1"); // client's device.devicetype

	        Diagnostics.e(TAG(), "url=" + sb.toString());
	        // The result is handled asynchronously by MyWebViewClient once the page finishes
	        // loading.
	        mAdView.loadUrl(sb.toString());
        } catch (Throwable t) {
            Diagnostics.e(TAG(), t);
        }
    }

    /**
     * Interstitials are not supported: a request does nothing, readiness is always false, and
     * display does nothing.
     */
    @Override
    public void requestInterstitial(Activity context, HashMap<String, Object> urlExtras) {
        Diagnostics.d(TAG(), "requestInterstitial");
    }

    @Override
    public boolean isInterstitialReady() { return false; }

    @Override
    public void displayInterstitial(Activity context) {}

    // helper routine to add a url parameter
    protected void addParam(StringBuilder sb, String name, String value) {
        if (sb.length() > 0 && sb.charAt(sb.length()-1) != '?') {
            sb.append("&");
        }
        sb.append(name);
        sb.append("=");
        try {
            sb.append(URLEncoder.encode(value,"UTF8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

	class MyWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
				Diagnostics.d(TAG(), "shouldOverrideUrlLoading, url="+url);
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
				Diagnostics.d(TAG(), "onPageStarted, url="+url);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
            if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                Diagnostics.d(TAG(), "onPageFinished, url="+url);
            }
            try {
                // A paused placement leaves the page loaded but not shown, and leaves the
                // timestamp unchanged.
                if (mAdPlacement.ispaused()) {
                    if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                        Diagnostics.e(TAG(), "isPaused=true, ignoring ad");
                    }
                    return;
                }

                mAdPlacement.setTimestamp(System.currentTimeMillis());
                mAdViewParent.resumeAdView(true);
            } catch (Throwable t) {
                Diagnostics.e(TAG(), t);
            }

			super.onPageFinished(view, url);
		}
		
		
		
	}

	class MyWebChromeClient extends  WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			result.cancel();
			return true;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Every origin is denied location, and the false third argument means the denial is
			// not remembered.
			callback.invoke(origin, false, false);
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
				long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
			if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
				Diagnostics.d(TAG(), "onExceededDatabaseQuota");
			}
			// More space is granted only below 10 MiB (10,485,760 bytes): an estimate of 5,000,000
			// raises the quota to that value, while 12,000,000 leaves the updater uncalled.
			if (estimatedDatabaseSize < 10*1024*1024) {
				// increase quota to estimatedDatabaseSize
				if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
					Diagnostics.d(TAG(), "MyWebChromeClient - update quota to estimatedSize="+estimatedDatabaseSize);
				}
				quotaUpdater.updateQuota(estimatedDatabaseSize);
			} else {
				Diagnostics.w(TAG(), "MyWebChromeClient - quota exceeded");
			}
		}
		
	}

    class localWebView extends WebView {
        public localWebView(Context context) {
            super(context);
        }

        @Override
        protected void onDetachedFromWindow() {
            AdActivity.onPauseWebview(this);
            super.onDetachedFromWindow();
        }
    }
}
