package com.renvolin.android.islikely;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.location.LocationManager;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;
import com.renvolin.android.islikely.location.WDTIsLikelyLocationService;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * What a device does for the app and Robolectric leaves out: the stand-in server for the app's
 * hosts, the location service created and started when the app binds it, location providers on,
 * the Play Store's billing service.
 */
public final class Host {

    public final StandInServer server;
    /** The Play Store's billing service, installed on this device. */
    public final InAppBillingStandIn billing;

    public Host() throws Exception {
        // The path is relative to the working directory, so tests must run from the project root
        // for the stubs to be found.
        server = new StandInServer(new File("stubs/data"), 0).start();
        server.pointAppHere();
        Application app = RuntimeEnvironment.getApplication();
        // The service goes through create and one start command before anything binds it; the
        // binder from its onBind becomes the one answer to every bind of that component.
        WDTIsLikelyLocationService service = Robolectric.buildService(WDTIsLikelyLocationService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WDTIsLikelyLocationService.class), service.onBind(null));
        billing = new InAppBillingStandIn(app, new File("stubs/data/billing/products.json"));
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo billingService = new ResolveInfo();
        billingService.serviceInfo = new ServiceInfo();
        billingService.serviceInfo.packageName = "com.android.vending";
        billingService.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(billingIntent, billingService);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billingIntent,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
        LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // Both providers are switched on, so code that checks either one finds it enabled.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * Lets the main looper and the network work for the given time. Background work (HTTP, tasks)
     * gets real time too: at least 20 ms a step, and up to 2 s in all for a short wait.
     */
    public static void run(Duration time) throws InterruptedException {
        // One step per 250 ms of app time, at least one. For 10 s that is 40 steps paused max(20,
        // 2000/40) = 50 ms, so 2 s real. For 3 min it is 720 steps at the 20 ms floor, so 14.4 s
        // real. For 100 ms it is 1 step of 100 ms.
        long steps = Math.max(1, time.toMillis() / 250);
        long pause = Math.max(20, Math.min(time.toMillis(), 2000) / steps);
        for (long step = 0; step < steps; step++) {
            // The sleep comes before the idle, so results that background threads post during the
            // pause are run in the same step.
            Thread.sleep(pause);
            // Each step idles a whole 250 ms, so the looper moves in 250 ms units and never less
            // than 250 ms in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Taps the shown view whose text is the given one. */
    public static void tap(android.app.Activity activity, String text) throws InterruptedException {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View view : found) {
            if (view.isShown()) {
                // A row of a list is tapped through its list, as a touch would be.
                android.view.View row = view;
                // Climbs the parents until the next one is an AdapterView, or until the parent is
                // no longer a View, which happens at the top of the window.
                while (row.getParent() instanceof android.view.View && !(row.getParent() instanceof android.widget.AdapterView)) {
                    row = (android.view.View) row.getParent();
                }
                if (row.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    // The item click goes through the list, so its item-click listener fires with
                    // the row's own position and id, which a click on the view alone would not do.
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                // Gives the tap's effects 2 s of looper time, spread over 2 s of real time.
                run(Duration.ofSeconds(2));
                return;
            }
        }
        // Only the first shown match is tapped; hidden matches are skipped, and if nothing visible
        // matches the test fails here.
        throw new AssertionError("nothing shown reads " + text);
    }

    public ActivityController<IsLikelyMainActivity> startMainScreen() throws InterruptedException {
        // setup takes the activity through create, start and resume. The 10 s run then lets its
        // first loads come back from the server.
        ActivityController<IsLikelyMainActivity> controller = Robolectric.buildActivity(IsLikelyMainActivity.class).setup();
        run(Duration.ofSeconds(10));
        return controller;
    }

    public void stop() {
        // The server runs until this is called, so every Host a test builds must be stopped.
        server.stop();
    }
}
