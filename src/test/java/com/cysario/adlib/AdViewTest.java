/*
 * Robolectric tests that drive AdView inside a real Activity window, with a Host serving the
 * house-ad endpoint. Each test asks for a placement, advances time with Host.run, and then checks
 * either the requests the server recorded, read through AdsRoutes.sent, or the placements the ad
 * library announced by broadcast, collected in order by requested(). A view's private
 * per-placement proxies are reached by reflection on AdView's proxies map.
 */
package com.cysario.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.renvolin.android.islikely.Host;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import standin.AdsRoutes;
import unnamed.AdListener;
import unnamed.AdManager;

/**
 * The rules of the ad layer: which placement an activity gets, rolling over to the next
 * placement, and what a house-ad (PSM) request carries. The stand-in server answers the house-ad
 * requests; the Smaato stand-in never has an ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    private Host host;
    private Activity screen;
    private LinearLayout slots;

    @Before
    public void setUp() throws Exception {
        // The AdManager singleton names the product once per JVM; Robolectric clears preferences per test.
        AdView.setProductInfo(RuntimeEnvironment.getApplication(), "islikely");
        host = new Host();
        // setup() takes the activity to resumed. The LinearLayout becomes its content, so every ad
        // view added later is attached to a window.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        slots = new LinearLayout(screen);
        screen.setContentView(slots);
    }

    @After
    public void tearDown() {
        // Stops the Host's server after each test; setUp makes a new one.
        host.stop();
    }

    /** A view in the window (the proxies post to it), asking for the placement. */
    private AdView request(String placementId, AdView.AdViewListener listener) {
        AdView view = new AdView(screen);
        slots.addView(view);
        view.setAdViewListener(listener);
        // The placement is set before requestNewAd, which asks for it.
        view.setPlacementId(placementId);
        view.requestNewAd();
        return view;
    }

    @Test
    public void activityKeyPicksItsPlacement() {
        AdListener listener = AdManager.getInstance().listener;
        // getAdKeyForIcon maps an activity key to a placement id: fishing has a placement of the
        // same name, kayaking has none.
        assertEquals("fishing", listener.getAdKeyForIcon(screen, "fishing"));
        assertNull(listener.getAdKeyForIcon(screen, "kayaking"));
        request("fishing", listener);
        // Requesting with the null key must announce nothing, so only the fishing request shows up
        // in the broadcasts.
        request(listener.getAdKeyForIcon(screen, "kayaking"), listener);
        assertEquals("an activity without a placement asks nothing", Arrays.asList("fishing"), requested());
    }

    @Test
    public void failedPlacementRollsOverToTheNextButNotWhilePaused() throws Exception {
        // An app id the house-ad server has no ads for: it answers 204.
        Preferences.setSimplePref(screen, "ola_id", "other-app");
        request("house", null);
        Host.run(Duration.ofSeconds(3));
        // The request carries the stored ola_id rather than the product name given in setUp.
        assertEquals("other-app", AdsRoutes.sent(host.server, "psm").get(0).get("ola_id").getAsString());
        // After the empty answer, the view rolls over to the next placement, video, and announces
        // it too.
        assertEquals(Arrays.asList("house", "video"), requested());

        // Clears the broadcasts so far, so requested() sees only the second view's.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Paused right after asking, so the failed answer arrives while paused and must not lead
        // to a rollover.
        request("fishing", null).pause();
        Host.run(Duration.ofSeconds(1));
        assertEquals("Smaato's answer comes while paused", Arrays.asList("fishing"), requested());
    }

    @Test
    public void houseAdRequestCarriesPlacementAndTargets() throws Exception {
        // Only onSetTargetParams matters here. The other callbacks are empty and onAdClicked
        // declines the click.
        request("house", new AdView.AdViewListener() {
            public void onAdRequested(AdView view) {
            }

            public boolean onAdClicked(AdView view, String url) {
                return false;
            }

            public void onAdReceived(AdView view) {
            }

            public void onAdRequestFailed(AdView view, int errorCode, String message) {
            }

            // The view lets the listener add its own keys to the target map before the request is
            // sent.
            public void onSetTargetParams(AdView view, HashMap<String, String> params) {
                params.put("KEYWORDS", "trail run");
                params.put("AGE", "30");
            }
        });
        Host.run(Duration.ofSeconds(3));
        JsonObject sent = AdsRoutes.sent(host.server, "psm").get(0);
        assertEquals("islikely", sent.get("ola_id").getAsString());
        assertEquals("house", sent.get("placement").getAsString());
        // siteid, width and height are sent as strings. The size also appears as 320x50 under
        // ADSIZES beside the listener's keys.
        assertEquals("0", sent.get("siteid").getAsString());
        assertEquals("320", sent.get("ad_width").getAsString());
        assertEquals("50", sent.get("ad_height").getAsString());
        JsonObject target = sent.getAsJsonObject("target");
        assertEquals("320x50", target.get("ADSIZES").getAsString());
        assertEquals("trail run", target.get("KEYWORDS").getAsString());
        assertEquals("30", target.get("AGE").getAsString());
        assertEquals("the house ad filled", Arrays.asList("house"), requested());
    }

    @Test
    public void houseAdPageGetsItsMarkupWholeAndNoLocation() throws Exception {
        // An app id that gets an ad back, unlike other-app in the rollover test.
        Preferences.setSimplePref(screen, "ola_id", "trails");
        AdView view = request("house", null);
        Host.run(Duration.ofSeconds(3));
        WebView page = (WebView) proxy(view, "house").getProxiedView();
        ShadowWebView.LoadData loaded = shadowOf(page).getLastLoadData();
        // The page is loaded as base64 data, so it is decoded before the markup is checked.
        assertEquals("base64", loaded.encoding);
        String markup = new String(Base64.decode(loaded.data, Base64.DEFAULT), StandardCharsets.UTF_8);
        // The markup must arrive whole, with the line break between its two lines intact.
        assertTrue(markup, markup.contains("50% off today\n#1 for rain"));

        // Starts true, so the test passes only if the prompt callback is invoked with false. If it
        // is never invoked, the value stays true and the assertion fails.
        boolean[] allowed = {true};
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://go-qa.0b1011.net",
                (origin, allow, retain) -> allowed[0] = allow);
        assertFalse("the ad page gets no location", allowed[0]);
    }

    @Test
    public void videoAdAsksOverHttpsAndItsPageIsFreedWithTheView() throws Exception {
        // No Host.run here: the video page's URL is already loaded once the request is made.
        AdView view = request("video", null);
        WebView page = (WebView) proxy(view, "video").getProxiedView();
        // The URL is the assertion message, so a failure shows what was loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://"));
        // Destroying the AdView must also destroy the WebView its video proxy holds.
        view.destroy();
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    /** The proxy the view keeps for a placement. */
    @SuppressWarnings("unchecked")
    private static BaseAdProxy proxy(AdView view, String placementId) throws Exception {
        // proxies is a private AdView field keyed by placement id. If the field is renamed,
        // getDeclaredField throws.
        Field proxies = AdView.class.getDeclaredField("proxies");
        proxies.setAccessible(true);
        return ((Map<String, BaseAdProxy>) proxies.get(view)).get(placementId);
    }

    /** The placements asked for, in order, from the ad library's broadcasts. */
    private static List<String> requested() {
        List<String> placements = new ArrayList<String>();
        // Every broadcast the application sent since the last clear, keeping only the placement
        // extra of the requested action, in send order.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.cysario.adlib.adview.requested".equals(intent.getAction())) {
                placements.add(intent.getStringExtra("placement"));
            }
        }
        return placements;
    }
}
