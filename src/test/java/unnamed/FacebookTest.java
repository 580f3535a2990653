package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.Session;
import com.google.gson.JsonObject;
import com.renvolin.android.islikely.Host;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.dataManager.facebook.WDTFacebookPostStoryService;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.valteno.android.common.application.WDTApplicationStateService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Facebook: sign-in, friends' plans, stories about planned events, sharing a screenshot. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private Host host;

    @Before
    public void start() throws Exception {
        // The SDK's session is static, as on a device: each test starts signed out.
        Session.setActiveSession(null);
        host = new Host();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void signInAndOut() throws Exception {
        IsLikelyMainActivity activity = mainScreen(host.startMainScreen());
        View loginPrompt = activity.findViewById(R.id.homeDetailsLoginButton);
        tapExact(activity, "Log in with Facebook to see your friends' plans");
        Session.openActiveSessionForTest("1001", "Ann Lee", "publish_actions");
        Host.run(Duration.ofSeconds(3));
        assertEquals("1001", FacebookManager.getInstance().userId);
        assertTrue(((Set<?>) ReflectionHelpers.getField(routes(), "appUsers")).contains("1001"));
        assertEquals(View.GONE, loginPrompt.getVisibility());
        // Settings > Facebook signs out; the home panel's button signs the same user in again.
        tapExact(activity, "Settings");
        tapExact(activity, "Facebook");
        tapExact(activity, "Log out");
        assertNull(FacebookManager.getInstance().userId);
        assertEquals(View.VISIBLE, loginPrompt.getVisibility());
        tapExact(activity, "Places");
        tapExact(activity, "Log in with Facebook to see your friends' plans");
        tapExact(activity, "Log in");
        assertEquals("1001", FacebookManager.getInstance().userId);
        assertEquals(View.GONE, loginPrompt.getVisibility());
    }

    @Test
    public void storyAboutPlannedEventIsPostedOnce() throws Exception {
        ActivityController<IsLikelyMainActivity> screen = host.startMainScreen();
        ServiceController<WDTApplicationStateService> inFront = Robolectric.buildService(WDTApplicationStateService.class).create();
        IsLikelyMainActivity activity = mainScreen(screen);
        Session.openActiveSessionForTest("1002", "Ben Ortiz", "publish_actions");
        Host.run(Duration.ofSeconds(3));
        tapExact(activity, "Today");
        tapExact(activity, "Add Event");
        tapCheck(activity, "Post to Facebook");
        tapExact(activity, "OK");

        screen.pause().stop();
        inFront.destroy();
        runStoryService();
        List<?> actions = ReflectionHelpers.getField(routes(), "actions");
        Map<?, ?> objects = ReflectionHelpers.getField(routes(), "objects");
        assertEquals(1, actions.size());
        JsonObject action = (JsonObject) actions.get(0);
        assertEquals("your_namespace:is_likely_to_go", action.get("type").getAsString());
        assertEquals("1002", action.get("owner").getAsString());
        JsonObject object = (JsonObject) objects.get(action.get("activity").getAsString());
        String today = new SimpleDateFormat("EEEE, LLLL d, yyyy", Locale.US).format(new Date());
        assertEquals("Biking on " + today, object.get("title").getAsString());
        assertFalse(object.has("image"));

        // Back in front and away again: the story is not posted a second time.
        screen.start().resume();
        inFront = Robolectric.buildService(WDTApplicationStateService.class).create();
        Host.run(Duration.ofSeconds(2));
        screen.pause().stop();
        inFront.destroy();
        runStoryService();
        assertEquals(1, actions.size());
    }

    @Test
    public void shareRadarScreenshot() throws Exception {
        IsLikelyMainActivity activity = mainScreen(host.startMainScreen());
        activity.findViewById(R.id.toggle_ad_alert_button).performClick();
        Host.run(Duration.ofSeconds(3));
        tapExact(activity, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        File shot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        View home = activity.homeFragment.getView();
        assertEquals(home.getWidth(), BitmapFactory.decodeFile(shot.getPath()).getWidth());
        assertEquals(home.getHeight(), BitmapFactory.decodeFile(shot.getPath()).getHeight());
    }

    /** The main screen with the forecast of the device's place loaded, past the tutorial. */
    private static IsLikelyMainActivity mainScreen(ActivityController<IsLikelyMainActivity> screen) throws Exception {
        IsLikelyMainActivity activity = screen.get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.02);
        fix.setLongitude(-105.27);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        Host.tap(activity, "Skip");
        // The main screen refreshes the forecast of its place every three minutes.
        Host.run(Duration.ofMinutes(3));
        return activity;
    }

    /** Runs the story service for each start the app asked for, as the system does. */
    private static void runStoryService() throws InterruptedException {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(WDTFacebookPostStoryService.class.getName())) {
                Robolectric.buildService(WDTFacebookPostStoryService.class, started).create().startCommand(0, 1);
            }
        }
        Host.run(Duration.ofSeconds(5));
    }

    /**
     * Taps the shown view whose whole text is the given one: through its list if it is a list
     * row, else the view or the nearest container that takes taps.
     */
    private static void tapExact(Activity activity, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                View row = view;
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                if (row.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    view.performClick();
                }
                Host.run(Duration.ofSeconds(2));
                return;
            }
        }
        throw new AssertionError("nothing shown reads exactly " + text);
    }

    /** Ticks the check box in the shown row that reads the given text. */
    private static void tapCheck(Activity activity, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                ((View) view.getParent()).findViewById(R.id.create_check).performClick();
                Host.run(Duration.ofSeconds(1));
                return;
            }
        }
        throw new AssertionError("no shown row reads " + text);
    }

    /** The stand-in server's Facebook routes, which keep what the app sent there. */
    private Object routes() {
        for (Object r : (List<?>) ReflectionHelpers.getField(host.server, "routes")) {
            if (r.getClass().getSimpleName().equals("FacebookRoutes")) {
                return r;
            }
        }
        throw new AssertionError("no Facebook routes");
    }
}
