/*
 * Adapts the Smaato SDK's BannerView and Interstitial to the BaseAdProxy contract, so the
 * surrounding ad view can request, show and track ads from that network. requestAd copies the
 * publisher and adspace ids from the placement and the targeting values from the extras map into
 * the banner's settings, then starts an asynchronous load. The result comes back through
 * mBannerListener, which either hands the view to the parent through resumeAdView or broadcasts a
 * failure and lets the parent roll over or report it. Landing-page callbacks pause the parent and
 * ask it for a new ad. Interstitials follow their own request, ready and display cycle, tracked by
 * mAdInterstitial and mIsReady.
 */
package com.cysario.adlib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.debug.Debugger;
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.internal.statemachine.BannerState;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import java.util.HashMap;

/**
 * Proxy to render a Smaato ad.
 */
public class ProxySmaatoBannerView extends BaseAdProxy {
    /**
     * Shared by all instances and bumped by the three-argument constructor; it is used only to
     * tell log tags apart.
     */
    static private int instanceId = 0;
    private String _tag;
    /**
     * The tag is built lazily, so its suffix is the counter value at the first call, and it is
     * cached for the life of the instance.
     */
    protected String TAG() {
        if (_tag == null) _tag = "ProxySmaatoBannerView-" + instanceId;
        return _tag;
    }

	/**
	 * Only the three-argument constructor creates it; the Activity constructor leaves it null,
	 * which is why the methods below check it.
	 */
	BannerView mAdView;

	/**
	 * Constructor
	 * @param context Context
	 * @param placement AdPlacement
	 */
	public ProxySmaatoBannerView(Activity context, AdPlacement placement) {
		super(context, placement);
	}


    /**
     * Constructor
     * @param context Context
     * @param placement AdPlacement
     * @param adView  AdView
     */
    public ProxySmaatoBannerView(Context context, AdPlacement placement, AdView adView) {
		super(context, placement, adView);
        instanceId++;

        // Debugger mode is a static SDK setting, so the most recently constructed proxy decides it
        // for every Smaato view in the process.
        if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
            Debugger.setDebugMode(1);
        } else {
            Debugger.setDebugMode(0);
        }

        // Uses the application context, so the banner does not keep the passed context alive.
        mAdView = new BannerView(context.getApplicationContext());
        // Both listeners are attached here, before requestAd can start any load, so every load
        // result and landing-page event reaches this proxy.
        mAdView.addAdListener(mBannerListener);
        mAdView.setBannerStateListener(mBannerStateListener);
	}

    @Override
    public void startActivity(Activity context) {}

    @Override
    public void stopActivity(Activity context) {}

    /**
     * Counts as full screen only while the SDK's banner state machine is in the expanded state; a
     * missing view is never full screen.
     */
    @Override public boolean isFullScreen() {
        if (mAdView != null) {
            return (mAdView.getBannerState().getCurrentState() == BannerState.State.STATE_BANNEREXPANDED);
        }
        return false;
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
    public View getProxiedView() {
        return mAdView;
    }

    @Override
    public void requestAd(HashMap<String, Object> urlExtras) {
        Diagnostics.d(TAG(), "requestAd");
        // urlExtras must be non-null, because geolocation is written into it and targeting keys
        // are read from it below.
        if (mAdView != null) {
            // The id falls back to 0: a null value skips parsing, a non-numeric string throws and
            // leaves 0, and a zero or negative value is clamped, e.g. "42" gives 42 while "-5" and
            // "abc" both give 0.
            int pubid = 0;
            try {
                String tmp = mAdPlacement.getPubid();
                if (tmp != null) {
                    pubid = Integer.parseInt(tmp);
                    if (pubid <= 0) {
                        pubid = 0;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Same fallback rules as for the publisher id.
            int siteid = 0;
            try {
                String tmp = mAdPlacement.getSiteid();
                if (tmp != null) {
                    siteid = Integer.parseInt(tmp);
                    if (siteid <= 0) {
                        siteid = 0;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                Diagnostics.d(TAG(), "pubid=" + pubid);
                Diagnostics.d(TAG(), "siteid=" + siteid);
            }

            mAdView.getAdSettings().setPublisherId(pubid);
            mAdView.getAdSettings().setAdspaceId(siteid);

            // add geo location (if possible).
            GeoLocation geoLocation = LocationUtils.getGeoLocation(getContext());
            if (geoLocation != null) {
                String lat = geoLocation.getLatitude();
                String lng = geoLocation.getLongitude();
                // The location string goes into the caller's map before logTargetParams and
                // trackEvent run, so it appears in the logged and tracked parameters; coordinates
                // reach the SDK only when both parts are present.
                urlExtras.put("GEOLOCATION", geoLocation.toString());
                if (lat != null && lng != null) {
                    mAdView.getUserSettings().setLatitude(Double.parseDouble(lat));
                    mAdView.getUserSettings().setLongitude(Double.parseDouble(lng));
                }
            }
            if (urlExtras.containsKey("KEYWORDS")) {
                StringBuilder keywords = new StringBuilder();
                // Space-separated keywords become a comma list, e.g. "sports news" becomes
                // "sports,news".
                String[] words = ((String)urlExtras.get("KEYWORDS")).split(" ");
                for(String word : words) {
                    if (keywords.length() > 0) {
                        keywords.append(",");
                    }
                    keywords.append(word);
                }
                mAdView.getUserSettings().setKeywordList(keywords.toString());
            }
            if (urlExtras.containsKey("GENDER")) {
                // Only the first letter counts after lowercasing: "Male" or "m" gives MALE, "F"
                // gives FEMALE, and anything else leaves the gender unset.
                String gender = ((String) urlExtras.get("GENDER")).toLowerCase();
                if (gender.startsWith("m")) {
                    mAdView.getUserSettings().setUserGender(UserSettings.Gender.MALE);
                } else if (gender.startsWith("f")) {
                    mAdView.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
                }
            }
            if (urlExtras.containsKey("AGE")) {
                int age = Utils.ParseInteger((String)urlExtras.get("AGE"));
                mAdView.getUserSettings().setAge(age);
            }
            // Records whether an explicit size was applied; this decides below whether SDK scaling
            // stays on.
            boolean bannerSizeSpecified = false;
            if (urlExtras.containsKey("ADSIZES")) {
                try {
                    // Entries are "WIDTHxHEIGHT", separated by commas, and each valid entry
                    // overwrites the previous one, so "320x50, 300x250" ends at 300 by 250.
                    // Entries without 'x' or with a zero side are skipped, and a number that fails
                    // to parse stops the loop but keeps any size already set.
                    String[] tmps = ((String) urlExtras.get("ADSIZES")).split(",");
                    for(String tmp : tmps) {
                        tmp = tmp.trim();
                        int index = tmp.indexOf('x');
                        if (index != -1) {
                            int width = Integer.parseInt(tmp.substring(0,index));
                            int height = Integer.parseInt(tmp.substring(index+1));
                            if (width != 0 && height != 0) {
                                mAdView.getAdSettings().setBannerWidth(width);
                                mAdView.getAdSettings().setBannerHeight(height);
                                bannerSizeSpecified = true;
                            }
                        }
                    }
                } catch (Exception ex) {
                    Diagnostics.e(TAG(), ex);
                }
            }
            logTargetParams(urlExtras);
            mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.requested", null);
            SendAdUsage.trackEvent(getContext(), mAdPlacement, "request", urlExtras, null);
            // Scaling is turned off only when a size was set explicitly, so a requested fixed size
            // is not rescaled.
            mAdView.setScalingEnabled(!bannerSizeSpecified);
            // Returns at once; the outcome arrives later in mBannerListener.onReceiveAd.
            mAdView.asyncLoadNewBanner();
        } else {
            Diagnostics.e(TAG(), "requestAd, mAdView == null");
        }
    }

    /**
     * Opening a landing page pauses the parent ad view, and closing it asks the parent for a fresh
     * ad.
     */
    private BannerStateListener mBannerStateListener = new BannerStateListener() {
        @Override
        public void onWillCloseLandingPage(BaseView view) {
            Diagnostics.d(TAG(), "onWillCloseLandingPage - smaato");
            mAdViewParent.requestNewAd();
        }

        @Override
        public void onWillOpenLandingPage(BaseView view) {
            Diagnostics.d(TAG(), "onWillOpenLandingPage - smaato");
            mAdViewParent.pause();
        }

    };


    /**
     * This is the single completion point for banner loads started by requestAd.
     */
    private AdListenerInterface mBannerListener = new AdListenerInterface() {

        @Override
        public void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface kAd) {

            if (kAd.getErrorCode() == ErrorCode.NO_ERROR) {
                Diagnostics.d(TAG(), "onReceiveAd - smaato");

                mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.received", null);
                // A paused placement drops the received ad without showing it or updating the
                // timestamp.
                if (mAdPlacement.ispaused()) {
                    if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                        Diagnostics.e(TAG(), "isPaused=true, ignoring ad");
                    }
                } else {
                    if (mAdView != null) {
                        mAdPlacement.setTimestamp(System.currentTimeMillis());
                        mAdViewParent.resumeAdView(true);
                    } else {
                        Diagnostics.w(TAG(), "ad was null");
                    }
                }
            } else {
                Diagnostics.w(TAG(), "onReceiveAd - smaato");
                Diagnostics.w(TAG(), "errorcode=" + String.valueOf(kAd.getErrorCode()));
                Diagnostics.w(TAG(), "error message=" + kAd.getErrorMessage());

                HashMap<String, Object> extras = new HashMap<String, Object>();

                // The failure details travel with the broadcast under these keys; the ErrorCode
                // object itself is stored, not its ordinal.
                extras.put("1l-error-code", kAd.getErrorCode());
                extras.put("1l-error-message", kAd.getErrorMessage());
                mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.request.failed", extras);

                // With a rollover id, the parent is asked to request again (passing false) instead
                // of reporting a failure, unless the placement is paused. Without one, the failure
                // is reported with the error code's ordinal.
                if (mAdPlacement.getRolloverId() != null) {
                    if (mAdPlacement.ispaused()) {
                        if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                            Diagnostics.e(TAG(), "isPaused=true, do not request rollover ad");
                        }
                        return;
                    }
                    mAdViewParent.requestAd(false);
                } else {
                    mAdViewParent.requestFailed(kAd.getErrorCode().ordinal(), kAd.getErrorMessage());
                }
            }
        }
    };


    // overrides to support interstitials

    Interstitial mAdInterstitial;
    /**
     * Set by onReadyToShow, and returned by isInterstitialReady only once mAdInterstitial has been
     * cleared.
     */
    boolean mIsReady = false;

    /**
     * Each call replaces any earlier interstitial with a new one bound to the given Activity. Ids
     * follow requestAd's rule of zero for null or non-positive values, but a non-numeric id throws
     * into the outer catch, so no interstitial is created.
     */
    @Override
    public void requestInterstitial(Activity context, HashMap<String, Object> urlExtras) {
        Diagnostics.d(TAG(), "requestInterstitial");
        try {
            int pubid = 0;
            String tmp = mAdPlacement.getPubid();
            // The assignment inside the condition parses the id, and the empty branch keeps a
            // positive value.
            if (tmp != null && (pubid = Integer.parseInt(tmp)) > 0) {
            } else {
                pubid = 0;
            }
            int siteid = 0;
            tmp = mAdPlacement.getSiteid();
            if (tmp != null && (siteid = Integer.parseInt(tmp)) > 0) {
            } else {
                siteid = 0;
            }
            if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                Diagnostics.d(TAG(), "pubid=" + pubid);
                Diagnostics.d(TAG(), "siteid=" + siteid);
            }

            // Reset before the new load, so readiness left over from an earlier interstitial is
            // not reported.
            mIsReady = false;
            mAdInterstitial = new Interstitial(context);
            mAdInterstitial.setInterstitialAdListener(mInterstitialListener);
            mAdInterstitial.getAdSettings().setPublisherId(pubid);
            mAdInterstitial.getAdSettings().setAdspaceId(siteid);
            mAdInterstitial.asyncLoadNewBanner();
            // Marked as requested only after the load has started; displaying the interstitial and
            // load failure both clear this flag.
            mInterstitialRequested = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void displayInterstitial(Activity context) {
        Diagnostics.d(TAG(), "displayInterstitial");
        try {
            if (mAdPlacement.ispaused_until(context)) {
                if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                    Diagnostics.e(TAG(), "mAdPlacement.ispaused_until() is true");
                }
            } else {
                mAdInterstitial.show();
                mInterstitialRequested = false;
                mAdInterstitial = null;
                mIsReady = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean isInterstitialReady() {
        Diagnostics.d(TAG(), "isInterstitialReady " + mIsReady);
        // While an interstitial exists, its own readiness decides the answer; after display or
        // failure the reference is null and the cached flag is returned.
        return mAdInterstitial != null ? mAdInterstitial.isInterstitialReady() : mIsReady;
    }

    /**
     * Wall-clock time of the last onWillShow, which onWillClose uses to work out how long the
     * interstitial was open.
     */
    long interstitial_displayed=0;

    private InterstitialAdListener mInterstitialListener = new InterstitialAdListener() {

        @Override
        public void onReadyToShow() {
            Diagnostics.w(TAG(), "onReadyToShow - smaato");
            mIsReady = true;
        }

        @Override
        public void onFailedToLoadAd() {
            Diagnostics.w(TAG(), "onFailedToReceiveAd - smaato");
            try {
                HashMap<String, Object> extras = new HashMap<String, Object>();

                // The failure broadcast carries an empty extras map, and dropping the reference
                // lets the next request start from nothing.
                mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.interstitial.request.failed", extras);
                mInterstitialRequested = false;
                mAdInterstitial = null;
            } catch (Exception ex) {
                Diagnostics.e(TAG(), ex);
            }
        }


        @Override
        public void onWillShow() {
            Diagnostics.w(TAG(), "onWillShow - smaato");
            interstitial_displayed = System.currentTimeMillis();
        }

        @Override
        public void onWillClose() {
            Diagnostics.w(TAG(), "onWillClose - smaato");
            // Shown at 10,000 ms and closed at 14,500 ms gives 4,500, which is passed on as an
            // int.
            long duration_ms = System.currentTimeMillis() - interstitial_displayed;
            HashMap<String, Object> extras = new HashMap<String, Object>();
            extras.put("1l-open-duration", (int) duration_ms);
            mAdPlacement.onInterstitialClosed(getContext(), extras);
        }

        @Override
        public void onWillOpenLandingPage() {
            Diagnostics.w(TAG(), "onWillOpenLandingPage - smaato");
        }
    };
}
