package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.facebook.Session;
import com.renvolin.android.islikely.Host;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Facebook: sign-in, friends' plans, stories about planned events, sharing a screenshot. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Test
    public void signInAndOut() throws Exception {
        Host host = start();
        IsLikelyMainActivity activity = mainScreen(host);
        View loginPrompt = activity.findViewById(R.id.homeDetailsLoginButton);
        Host.tap(activity, "Log in with Facebook to see your friends' plans");
        Session.openActiveSessionForTest("1001", "Ann Lee", "publish_actions");
        Host.run(Duration.ofSeconds(3));
        assertEquals("1001", FacebookManager.getInstance().userId);
        assertTrue(appUsers(host).contains("1001"));
        assertEquals(View.GONE, loginPrompt.getVisibility());
        // Settings > Facebook signs out; the home panel's button signs the same user in again.
        Host.tap(activity, "Settings");
        tapRow(activity, "Facebook");
        tapButton(activity, "Log out");
        assertNull(FacebookManager.getInstance().userId);
        assertEquals(View.VISIBLE, loginPrompt.getVisibility());
        Host.tap(activity, "Places");
        Host.tap(activity, "Log in with Facebook to see your friends' plans");
        tapButton(activity, "Log in");
        assertEquals("1001", FacebookManager.getInstance().userId);
        assertEquals(View.GONE, loginPrompt.getVisibility());
        host.stop();
    }

    private static Host start() throws Exception {
        Session active = Session.getActiveSession();
        if (active != null && active.isOpened()) {
            active.closeAndClearTokenInformation();
        }
        Session.setActiveSession(null);
        FacebookManager.getInstance().loggedIn = false;
        FacebookManager.getInstance().userId = null;
        return new Host();
    }

    private static IsLikelyMainActivity mainScreen(Host host) throws Exception {
        IsLikelyMainActivity activity = host.startMainScreen().get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.02);
        fix.setLongitude(-105.27);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        Host.tap(activity, "Skip");
        Host.run(Duration.ofSeconds(10));
        return activity;
    }

    /** Taps the shown view whose whole text is the given one. */
    private static void tapButton(android.app.Activity activity, String text) throws InterruptedException {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((android.widget.TextView) view).getText().toString().equals(text)) {
                view.performClick();
                Host.run(Duration.ofSeconds(2));
                return;
            }
        }
        throw new AssertionError("nothing shown reads exactly " + text);
    }

    /** Taps the shown list row whose text is the given one, as a finger on the row does. */
    private static void tapRow(android.app.Activity activity, String text) throws InterruptedException {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
                row = (View) row.getParent();
            }
            if (view.isShown() && row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                Host.run(Duration.ofSeconds(2));
                return;
            }
        }
        throw new AssertionError("no shown row reads " + text);
    }

    /** The stand-in server's Facebook routes (what the app sent there). */
    private static Object routes(Host host) {
        for (Object r : (List<?>) ReflectionHelpers.getField(host.server, "routes")) {
            if (r.getClass().getSimpleName().equals("FacebookRoutes")) {
                return r;
            }
        }
        throw new AssertionError("no Facebook routes");
    }

    private static Set<?> appUsers(Host host) {
        return ReflectionHelpers.getField(routes(host), "appUsers");
    }
}
