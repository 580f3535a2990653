/*
 * Drives the main activity that Host starts for each test, tapping views by their text. It then
 * checks what the screen hands on: the licence dialog it launches, the tutorial flag in
 * PrefsStore, which fragments are visible, the billing result, the support mail intent and the
 * analytics hits. Host builds the screen before each test and stop releases it, so each test
 * begins on a fresh screen. Most tests tap Skip first to get past the tutorial.
 */
package com.renvolin.android.islikely.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.renvolin.android.islikely.Host;
import com.renvolin.android.islikely.application.licencing.WDTLicenseDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PrefsStore;

/** The main screen's own jobs: tabs and menu, tutorial, settings, support, store, licence, analytics. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Owns the started screen and whatever it needs; released after every test.
     */
    private Host host;
    private IsLikelyMainActivity activity;

    @Before
    public void start() throws Exception {
        host = new Host();
        // By the time this returns, the screen has already started the licence dialog that the
        // first test reads back.
        activity = host.startMainScreen().get();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void licenceIsRefusedOnResume() {
        // Other activities may be started first, so the queue is drained until the licence
        // dialog's intent; null means it was never started and the next check fails.
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (started != null && !WDTLicenseDialogActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        // The default of -1 tells a missing extra apart from dialog id 0.
        assertEquals(0, started.getIntExtra(activity.getPackageName() + ".licenseDialogId", -1));
        // Built from the very intent the screen sent, so the dialog activity sees the same extras.
        WDTLicenseDialogActivity dialogActivity = Robolectric.buildActivity(WDTLicenseDialogActivity.class, started).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Refusing the licence must finish the dialog activity; the looper is idled so work posted
        // by the click runs before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialogActivity.isFinishing());
    }

    @Test
    public void tutorialSkipsToTheHomeScreen() throws Exception {
        // Next then Skip leaves the tutorial and records in PrefsStore that it was shown at first
        // launch.
        Host.tap(activity, "Next");
        Host.tap(activity, "Skip");
        assertTrue(PrefsStore.getBoolean("tutorialShownAtFirstLaunch"));
    }

    @Test
    public void tabsShowTheirPages() throws Exception {
        Host.tap(activity, "Skip");
        Host.tap(activity, "Menu");
        // Menu shows the place list in the location fragment before any tab is switched.
        assertTrue(activity.locationFragment.listShown);
        // Switching to Activities hides the location fragment, so only one page is visible at a
        // time.
        Host.tap(activity, "Activities");
        assertTrue(activity.activitiesFragment.isVisible());
        assertFalse(activity.locationFragment.isVisible());
        // Settings and Support are passed through so the check shows that Places brings the
        // location fragment back after them.
        Host.tap(activity, "Settings");
        Host.tap(activity, "Support");
        Host.tap(activity, "Places");
        assertTrue(activity.locationFragment.isVisible());
    }

    @Test
    public void storeSellsTheUpgradeButAnUnsignedPurchaseStaysUnpaid() throws Exception {
        Host.tap(activity, "Skip");
        Host.tap(activity, "Settings");
        Host.tap(activity, "Store");
        Host.tap(activity, "$1.99");
        // The purchase flow must start for a result with request code 10002; its intent is kept to
        // deliver the result back.
        ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10002, buy.requestCode);
        // A success code and the app's own sku, with a signature extra the app must not accept, so
        // the upgrade flag has to stay false.
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + activity.sku + "\",\"purchaseToken\":\"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_OK, result);
        assertFalse(PrefsStore.getBoolean("weatherRadioUpgraded"));
        // Nothing is owned, so there is nothing to restore.
        Host.tap(activity, "Restore Purchases");
        assertFalse(PrefsStore.getBoolean("weatherRadioUpgraded"));
    }

    @Test
    public void supportMailCarriesTheDiagnostics() throws Exception {
        Host.tap(activity, "Skip");
        Host.tap(activity, "Settings");
        Host.tap(activity, "Support");
        Host.tap(activity, "Contact Support");
        // The mail may go out wrapped in a chooser or as a plain send, so both actions are
        // accepted and anything started before it is skipped.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        while (mail != null && !Intent.ACTION_CHOOSER.equals(mail.getAction()) && !Intent.ACTION_SEND.equals(mail.getAction())) {
            mail = shadowOf(activity).getNextStartedActivity();
        }
        // A chooser carries the real send intent in EXTRA_INTENT; it is unwrapped so the checks
        // read the mail itself.
        Intent send = Intent.ACTION_CHOOSER.equals(mail.getAction()) ? (Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT) : mail;
        assertEquals("support@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Only the prefix is pinned; whatever follows the version in the subject is not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Activity Weather Support 1.0"));
    }

    @Test
    public void pageViewsReachAnalytics() throws Exception {
        Host.tap(activity, "Skip");
        Host.tap(activity, "Moon");
        // The hits are searched as one string, so the Moon tap passes if any recorded hit field
        // holds the Moon Phase description.
        assertTrue(GoogleAnalytics.getInstance(activity).getTracker("UA-XXXXXXXX-X").hits.toString().contains("description=Moon Phase"));
    }
}
