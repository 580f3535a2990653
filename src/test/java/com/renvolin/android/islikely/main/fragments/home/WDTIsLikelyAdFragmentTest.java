/*
 * Starts the real main screen through Host and follows its banner slot. Checks cover the ad view
 * placed in the container and the placements the ad library announces by broadcast. They also
 * cover the psm requests StandInServer receives, the five-minute hide after close, and the ad
 * view's removal when the screen goes. requested() reads the application's broadcast log, which
 * keeps everything sent so far, so tests clear it before an action whose requests they want to see
 * alone.
 */
package com.renvolin.android.islikely.main.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cysario.adlib.AdView;
import com.renvolin.android.islikely.Host;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.ui.WDTActivityButtonLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AdsRoutes;
import unnamed.ActivityConditions;

/**
 * The home banner through the running main screen. Robolectric's WebView loads nothing, so an
 * ad never shows; what is checked is what the app asks for (the placements it broadcasts as
 * requested, the house-ad requests the stand-in server got) and the ad slot.
 */
@RunWith(RobolectricTestRunner.class)
public class WDTIsLikelyAdFragmentTest {
    /**
     * Created per test; holds the server that records ad requests and the started screen, and is
     * stopped after each test.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        // The AdManager singleton names the product once per JVM; Robolectric clears preferences per test.
        AdView.setProductInfo(RuntimeEnvironment.getApplication(), "islikely");
        host = new Host();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void bannerFollowsTheSelectedActivity() throws Exception {
        IsLikelyMainActivity main = host.startMainScreen().get();
        ViewGroup container = main.findViewById(R.id.ad_container);
        // Exactly one child, the AdView, sits in the slot once the screen is up.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // The first placement asked for is the selected activity's key, so the banner is keyed to
        // what the user picked.
        assertEquals(ActivityConditions.getSelectedActivity(), requested().get(0));

        // Clearing the log makes requested() below report only what the camping tap caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // The button is found by its activityKey anywhere in the window, not by view id.
        activityButton(main.getWindow().getDecorView(), "camping").performClick();
        // Three seconds let the new request go out.
        Host.run(Duration.ofSeconds(3));
        // Changing the activity must reuse or replace the ad view, never add a second one beside
        // it.
        assertEquals("one slot, one ad view", 1, container.getChildCount());
        assertTrue(requested().contains("camping"));
    }

    @Test
    public void closeHidesTheSlotForFiveMinutes() throws Exception {
        IsLikelyMainActivity main = host.startMainScreen().get();
        View slot = main.findViewById(R.id.ad_fragment);
        // The slot's shown height, read before the close, is what it has to return to.
        int shown = slot.getLayoutParams().height;
        assertTrue(shown > 0);
        // button_upgrade acts as the slot's close control here and collapses it to height 0.
        main.findViewById(R.id.button_upgrade).performClick();
        // 299 seconds is one second short of five minutes, so the slot must still be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        assertEquals(0, slot.getLayoutParams().height);
        // Two more seconds reach 301 in all, past five minutes, and the slot is back at its shown
        // height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, slot.getLayoutParams().height);
    }

    @Test
    public void smaatoWithoutAdRollsOverToTheHouseAd() throws Exception {
        host.startMainScreen();
        // Asked once; the house ad fills, so the video placement after it is not asked.
        assertEquals(Arrays.asList(ActivityConditions.getSelectedActivity(), "house"), requested());
        // Only one psm request reached the server, and its placement is house, matching the second
        // broadcast.
        assertEquals(1, AdsRoutes.sent(host.server, "psm").size());
        assertEquals("house", AdsRoutes.sent(host.server, "psm").get(0).get("placement").getAsString());
    }

    @Test
    public void adPausesResumesAndGoesWithTheFragment() throws Exception {
        ActivityController<IsLikelyMainActivity> controller = host.startMainScreen();
        ViewGroup container = controller.get().findViewById(R.id.ad_container);
        // Pausing before the clear leaves only what resume asks for in requested().
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        controller.resume();
        Host.run(Duration.ofSeconds(3));
        // No ad was shown (no page loads here), so resuming asks again.
        assertEquals(Arrays.asList(ActivityConditions.getSelectedActivity(), "house"), requested());
        // Tearing the screen down must take the ad view out of its container, leaving it empty.
        controller.pause().stop().destroy();
        assertEquals(0, container.getChildCount());
    }

    /** The placements asked for, in order, from the ad library's broadcasts. */
    static List<String> requested() {
        List<String> placements = new ArrayList<String>();
        // The shadow keeps every broadcast since start or the last clearBroadcastIntents, in send
        // order; nothing is cleared here.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.cysario.adlib.adview.requested".equals(intent.getAction())) {
                placements.add(intent.getStringExtra("placement"));
            }
        }
        return placements;
    }

    /**
     * Depth-first search from view that returns the first WDTActivityButtonLayout whose
     * activityKey equals key, or null. key is the receiver of equals, so a null activityKey does
     * not throw.
     */
    private static View activityButton(View view, String key) {
        if (view instanceof WDTActivityButtonLayout && key.equals(((WDTActivityButtonLayout) view).activityKey)) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = activityButton(((ViewGroup) view).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
