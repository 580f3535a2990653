/*
 * Hosts one JavaScript-enabled WebView that fills the activity. It loads the URL passed in the
 * intent and is destroyed together with the activity. AdView uses the static helper here to pause
 * the WebViews of its banners.
 */
package com.cysario.adlib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page an ad leads to (the extra "url"), keeping further links in the same window.
 */
public class AdActivity extends Activity {
	private WebView webView;

	/**
	 * Pauses only this WebView, not the timers of every WebView in the app.
	 */
	public static void onPauseWebview(WebView webView) {
		webView.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		// Without the extra the WebView is still shown, but it loads nothing.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, so it does not outlive the activity
		// that holds it.
		webView.destroy();
		super.onDestroy();
	}
}
