/*
 * Shows a server-delivered HTML ad inside a WebView and reports its lifecycle to the placement and
 * the parent view. requestAd broadcasts and tracks the request, then runs an AdRequest on a new
 * thread. That request posts a JSON-like body built from the placement, stored preferences, device
 * data and the caller's target parameters. A non-empty response body is loaded into the WebView on
 * the parent's thread, and when the page finishes the parent is told to resume; a failure instead
 * reports the error or requests a rollover ad. The click handler URL read from the response
 * headers is shared with the WebViewClient, which calls it in the background on each navigation
 * before opening the target in AdActivity.
 */
package com.cysario.adlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ProxyPsmAdServer extends BaseAdProxy {
	
	/**
	 * Static counter shared by all instances; each call to the Context constructor bumps it, and
	 * TAG reads it the first time a tag is needed.
	 */
	private static int instanceId = 0;
	WebView mAdView;
	private String _tag;
	/**
	 * Set from the X-Click-Handler response header of an ad request; while it is null, clicks are
	 * not counted.
	 */
	private String mClickHandler;

	@Override
	protected String TAG() {
		// The tag is built once and cached, so it keeps the counter value seen at its first use.
		if (_tag == null) {
			_tag = "ProxyPsmAdServer-" + instanceId;
		}
		return _tag;
	}
	
	@SuppressLint({"InlinedApi", "SetJavaScriptEnabled"})
	public ProxyPsmAdServer(Context context, AdPlacement adspot, AdView parent) {
		super(context, adspot, parent);
		++instanceId;
		// The WebView is created only here; the Activity constructor leaves mAdView null, and the
		// null checks in destroy and invalidate allow for that.
		mAdView = new localWebView(context);
		mAdView.setFocusable(false);
		mAdView.setFocusableInTouchMode(false);
		
		mAdView.getSettings().setJavaScriptEnabled(true);
		mAdView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		mAdView.getSettings().setDomStorageEnabled(true);
		mAdView.getSettings().setAppCacheEnabled(true);
		mAdView.getSettings().setDatabaseEnabled(true);
		//Implement to open URLs in this app, instead of the phones default browser app
		mAdView.setWebViewClient(new MyWebViewClient());
		//Implement to capture JavaScript Alerts and geolocation requests
		mAdView.setWebChromeClient(new MyWebChromeClient());
	}
	
	public ProxyPsmAdServer(Activity activity, AdPlacement adspot){
		super(activity,adspot);
	}

	@Override
	public View getProxiedView() {
		return mAdView;
	}

	@Override
	public void startActivity(Activity activity) {}
	@Override
	public void stopActivity(Activity activity) {}

	@Override
	public void destroy() {
		Diagnostics.d(TAG(), "destroy");
		// The view is removed from its parent before it is destroyed, so the layout never holds a
		// destroyed WebView; setting the field to null makes a second destroy do nothing.
		if (mAdView != null){
			if (mAdView.getParent() != null) {
				((ViewGroup) mAdView.getParent()).removeView(mAdView);
			}
			mAdView.destroy();
			mAdView = null;
		}
		
	}

	@Override
	public void invalidate() {
		if (mAdView != null){
			mAdView.invalidate();
		}
	}
	
	@Override
	public void requestAd(HashMap<String, Object> targetParams) {
		Diagnostics.d(TAG(), "requestAd");
		
		try {
			if ( Diagnostics.getInstance().isEnabled(Log.INFO) ) {
				Diagnostics.d(TAG(), "siteid=" + mAdPlacement.getSiteid());
			}

			logTargetParams(targetParams);

			// Listeners hear of the request before any network work starts.
			mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.requested", null);
			SendAdUsage.trackEvent(getContext(), mAdPlacement, "request", targetParams, null);
			
			// The request runs off the calling thread, and its results come back through the
			// AdRequest callbacks, which post WebView work to the parent view.
			new Thread(new AdRequest(targetParams)).start();
		} catch (Throwable e) {
			Diagnostics.e(TAG(), e);
		}
	}
	
	/* Why all of this code? 
	 * Implementation required so that this app can handle the onJsAlert dialogs on its own.
	 * Without this override, Java Script alert displays the phones default UI for these items
	 */
	class MyWebChromeClient extends WebChromeClient{
		@Override
		public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
			// Alerts are acknowledged silently, so page script carries on without a dialog.
			result.confirm();
			return true; 
		}
		
		@Override
		public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
			// Confirm dialogs and prompts are both answered as cancelled, so script sees a
			// negative answer and no UI appears.
			result.cancel();
			return true; 
		}
		
		@Override
		public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
			result.cancel();
			return true; 
		}
		
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// Geolocation is denied, and because retain is false the denial is not remembered, so
			// the page is asked again next time.
			callback.invoke(origin, false, false);
		}
		
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, android.webkit.WebStorage.QuotaUpdater quotaUpdater) {
			
			if ( Diagnostics.getInstance().isEnabled(Log.INFO) ) {
				Diagnostics.d(TAG(), "onExceededDatabaseQuota");
			}
			
			// An estimate below 10485760 bytes is granted as the new quota; for example, an
			// estimate of 2000000 raises the quota to 2000000. Larger estimates are logged, and
			// the updater is not called.
			if (estimatedSize < 10485760L) {
				if ( Diagnostics.getInstance().isEnabled(Log.INFO) ) {
					Diagnostics.d(TAG(), "MyWebChromeClient - update quota to estimatedSize=" + estimatedSize);
				}
				quotaUpdater.updateQuota(estimatedSize);  
			} 
			else {
				Diagnostics.w(TAG(), "MyWebChromeClient - quota exceeded");
			}
		}	
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//This will tell us if the URL is different then the ad.
			//Specifically, this is meant to tell us if we should launch the AdActivity
			
			if ( Diagnostics.getInstance().isEnabled(Log.INFO) ) {
				Diagnostics.d(TAG(), "shouldOverrideUrlLoading, url=" + url);
			}
						
			// See if there is a click_handler, if so call that URL to keep count.
			if(mClickHandler != null) {
				// Click counting runs on its own thread, so it does not delay opening the page.
				new Thread(new ClickRequest()).start();
			}
			
			//Need to override so that we have a window in which to display the page.
			//Here we have the view and url, so launch an intent to display the AdActivity
			Intent adIntent  = new Intent(view.getContext(), AdActivity.class);
			// NEW_TASK is needed because the view's context need not be an Activity.
			adIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			adIntent.putExtra("url", url);
			view.getContext().startActivity(adIntent);
			// Returning true stops the ad WebView from navigating away from the ad itself.
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if ( Diagnostics.getInstance().isEnabled(Log.INFO) ) {
				Diagnostics.d(TAG(), "onPageStarted, url=" + url);
			}
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if ( Diagnostics.getInstance().isEnabled(Log.INFO) ) {
				Diagnostics.d(TAG(), "onPageFinished, url=" + url);
			}
			try {
				// A paused placement returns early, which also skips the superclass callback and
				// leaves the timestamp and the parent untouched.
				if (mAdPlacement.ispaused()) {
					if ( Diagnostics.getInstance().isEnabled(Log.INFO) ) {
						Diagnostics.e(TAG(), "isPaused=true, ignoring ad");
					}
					return;
				}
				// The display time is recorded before the parent resumes, marking when this ad
				// became visible.
				mAdPlacement.setTimestamp(System.currentTimeMillis());
				mAdViewParent.resumeAdView(true);
			} catch (Throwable e) {
				Diagnostics.e(TAG(), e);
			}

			super.onPageFinished(view, url);
		}
	};

	
	class ClickRequest extends ServerBase{
		
		@Override
		protected String TAG() {
			return "ClickRequest";
		}

		@Override
		protected String ConstructURL() {
			
			return mClickHandler;
		}
	}
	
	class AdRequest extends ServerBase {

		String params;
		String adwidth = null, adheight = null;
		
		public AdRequest(HashMap<String, Object> targetParams) {
			// An empty response body is not accepted as success for ad requests.
			mZeroBytesAllowed = false;
			try {
				
				StringBuilder jsonurl = new StringBuilder();
				Object value;
				
				// Each non-null value becomes a quoted "key":"value" pair joined by ", ". For
				// example, {age=30, sex=m} gives "age":"30", "sex":"m", in HashMap order, with
				// each value written through toString as it stands.
				for (String key : targetParams.keySet()) {
					value = targetParams.get(key);
					if (value != null) {
						if (jsonurl.length() > 0) {
							jsonurl.append(", ");
						}
						jsonurl.append("\"");
						jsonurl.append(key);
						jsonurl.append("\":\"");
						jsonurl.append(value.toString());
						jsonurl.append("\"");
					}
				}
				
				// When every value is null, params stays null and ConstructPOST leaves out the
				// target object.
				if(jsonurl.length() > 0) {
					params = jsonurl.toString();
				}
				
				if(targetParams.containsKey("ADSIZES")) {
					// A non-String ADSIZES value throws ClassCastException here; the catch below
					// logs it, and the sizes stay unset while params is already built.
					String adsizesparams = (String)targetParams.get("ADSIZES");
					String[] adsizes = adsizesparams.split(",");
					// Each entry overwrites the one before, so the last WxH entry wins: "320x50,
					// 300x250" yields adwidth "300" and adheight "250". Entries without an 'x' are
					// skipped.
					for(String adsize : adsizes) {
						String dim = adsize.trim();
						int index = dim.indexOf('x');
						if(index != -1) {
							adwidth = dim.substring(0, index);
							adheight = dim.substring(index + 1);
						}
					}
				}
			}
			catch (Exception err) {
				Diagnostics.e(TAG(), err);
			}
		}

		@Override
		protected String TAG() {
			return "AdRequest";
		}
		
		@Override
		protected String ConstructURL() {
			return "https://go-qa.0b1011.net";
		}

		@Override
		protected String ConstructPOST() {
			StringBuilder jsonurl = new StringBuilder();
			jsonurl.append("{");
			
			String oloid = Preferences.getSimplePref(ProxyPsmAdServer.this.getContext(), "ola_id", "");
			String prodname = "";
			// The ola_id preference takes precedence. Only when it is empty is ads-product-name
			// sent, still under the ola_id key, and if both are empty the value is "".
			if(oloid.length() == 0) {
				prodname = Preferences.getSimplePref(ProxyPsmAdServer.this.getContext(), "ads-product-name", "");		
			}
			else {
				prodname = oloid;
			}

			jsonurl.append("\"ola_id\":\"").append(prodname).append("\"");
			
			// mss_id is included only when a mobile consumer id is stored.
			if(Preferences.getMobileConsumerId(ProxyPsmAdServer.this.getContext()).length() > 0) {
				jsonurl.append(", \"mss_id\":\"").append(Preferences.getMobileConsumerId(ProxyPsmAdServer.this.getContext())).append("\"");
			}
			
			jsonurl.append(", \"device_id\":\"").append(Utils.getAndroidId(ProxyPsmAdServer.this.getContext())).append("\"");
			jsonurl.append(", \"placement\":\"").append(mAdPlacement.getID()).append("\"");
			jsonurl.append(", \"pubid\":\"").append(mAdPlacement.getPubid()).append("\"");
			jsonurl.append(", \"siteid\":\"").append(mAdPlacement.getSiteid()).append("\"");
			jsonurl.append(", \"screen_width\":\"").append(Utils.getScreenWidth()).append("\"");
			jsonurl.append(", \"screen_height\":\"").append(Utils.getScreenHeight()).append("\"");
			
			// ad_width and ad_height appear only when some ADSIZES entry contained an 'x'.
			if(adwidth != null) {
				jsonurl.append(", \"ad_width\":\"").append(adwidth).append("\"");
			}
			
			if(adheight != null) {
				jsonurl.append(", \"ad_height\":\"").append(adheight).append("\"");
			}
			
			if(params != null) {
				jsonurl.append(", \"target\":{").append(params).append("}");
			}
			
			jsonurl.append("}");
			
			return jsonurl.toString();
		}

		@Override
		protected void processResponseHeaders(Map<String, List<String>> responseHeaders) {
			if(responseHeaders.containsKey("X-Click-Handler")) {
				List<String> val = responseHeaders.get("X-Click-Handler");
				// Only the first value of the header is kept; a response without the header leaves
				// any earlier handler in place.
				if(val.size() > 0) {
					mClickHandler = val.get(0);
				}
			}
		}
		
		@Override
		public boolean ProcessResponse() {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(data);
				InputStream in = is;
				// Gzipped bodies are inflated before they are decoded as UTF-8.
				if( mResponseGzipped )
					in = new GZIPInputStream(in);
				// readAll appends '\n' after every line, so a non-empty body always ends with a
				// newline.
				mResponse = readAll(new BufferedReader(new InputStreamReader( in, Charset.forName("UTF-8"))));
				is.close();
				if (mResponse != null && mResponse.length() > 0) {
					// loadData must run on the UI thread, so it is posted to the parent view
					// instead of being called from this worker thread.
					mAdViewParent.post(new Runnable(){
							@Override
							public void run() {
								// Base64 encoding lets loadData take the HTML as it is, so
								// characters such as '#' or '%' are not read as URL syntax.
								mAdView.loadData(Base64.encodeToString(mResponse.getBytes(Charset.forName("UTF-8")), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
							}
						});
				}
			} catch (Throwable e) {
				Diagnostics.e(TAG(), e);
			}
			// True is returned even when decoding throws; the error is only logged.
			return true;
		}

		@Override
		public void ProcessFailure() {
			
			Diagnostics.w(TAG(), "onError (" + mResponseCode + ") " + mResponse);

			HashMap<String, Object> params = null;
			// The server's body, if any, is sent with the failure broadcast under the key
			// 1l-error-message.
			if (mResponse != null) {
				params = new HashMap<String, Object>();
				params.put("1l-error-message", mResponse);
			}
			mAdPlacement.sendBroadcast(ProxyPsmAdServer.this.getContext(), "com.cysario.adlib.adview.request.failed", params);
			
			mAdViewParent.post(new Runnable(){
					@Override
					public void run() {
						// Without a rollover id, the parent is told of the failure. With one, a
						// new request is made unless the placement is paused, in which case
						// nothing more happens.
						if (mAdPlacement.getRolloverId() == null) {
							mAdViewParent.requestFailed(mResponseCode, mResponse);
						}
						else if (mAdPlacement.ispaused()) {
							if ( Diagnostics.getInstance().isEnabled(Log.INFO) ) {
								Diagnostics.e(TAG(), "isPaused=true, do not request rollover ad");
							}
						}
						else {
							mAdViewParent.requestAd(false);
						}
					}
				});
		}
	}

	/**
	 * Reads to the end of the stream and adds a newline after each line: lines "a" and "b" give
	 * "a\nb\n", and an empty stream gives "".
	 */
	private static String readAll(BufferedReader rd) throws IOException {
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = rd.readLine()) != null) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}

	@Override
	public void requestInterstitial(Activity activity, HashMap<String, Object> targetParams) {
		
	}

	@Override
	public boolean isInterstitialReady() {
		// This proxy never loads interstitials, so callers always see them as not ready.
		return false;
	}

	@Override
	public void displayInterstitial(Activity activity) {
		
	}

	class localWebView extends WebView{

		public localWebView(Context context) {
			super(context);
		}
		
		/* when a view leaves the window, pause timers */
	    @Override
	    protected void onDetachedFromWindow() {
	    	// Timers are paused through AdActivity before the view finishes detaching.
	    	AdActivity.onPauseWebview(this);
	        super.onDetachedFromWindow();
	    }
	}
}
