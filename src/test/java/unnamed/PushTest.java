/*
 * Runs push alerts end to end against the Host's push server: registering the device once the
 * upgrade is bought, moving it to a new GCM token, reading and saving alert settings, losing the
 * device on the server, and showing a received alert. Most tests call buyUpgrade first, which
 * registers a device with one saved place; they then act through the screen and poll with until
 * while the app's looper and network threads run. The server's devices map is read by reflection
 * and locked on the server object when changed. Prefs and singletons outlive each test, so the
 * saved places are stored before it and restored after.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvolin.android.islikely.Host;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.push.WDTGooglePushService;
import com.valteno.android.common.location.WDTMapLocation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Push alerts: the device on the push server, a new GCM token, the alert settings, a received alert. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The alert body becomes both the dialog message and the notification title, and alertid
     * becomes the notification's detail extra.
     */
    private static final String PAYLOAD = "{\"aps\":{\"alert\":{\"body\":\"Tornado warning until 5 PM\",\"type\":\"TOR\","
            + "\"alertid\":\"A1001\",\"tile\":\"LLG1528302401\"},\"sound\":\"111.caf\"}}";

    private String savedPlaces;

    @Before
    public void keepThePlaces() {
        // Read before the test so the After method can put the saved places back.
        savedPlaces = PrefsStore.getString("savedLocations");
    }

    /** The prefs and singletons outlive the test: leave the upgrade unbought and the places as they were. */
    @After
    public void forgetTheUpgrade() {
        PrefsStore.putBoolean(false, "weatherRadioUpgraded");
        PrefsStore.putString(savedPlaces, "savedLocations");
        PrefsStore.apply();
        // Without this, the next test's client would keep updating the device this test
        // registered.
        PushManager.getInstance().client.setVendorDeviceId(null);
        SavedPlacesManager.getInstance().setEnabled(false);
        SavedPlacesManager.getInstance().refreshLocations();
    }

    @Test
    public void buyingTheUpgradeRegistersTheDeviceWithItsPlaces() throws Exception {
        Host host = new Host();
        IsLikelyMainActivity activity = host.startMainScreen().get();

        JsonObject device = buyUpgrade(host, activity);

        // The server stores the device under the id the client keeps.
        assertEquals(PushManager.getInstance().client.vendorDeviceId, device.get("id").getAsString());
        // gcmToken asks GCM again, which here returns the same token the app registered with.
        assertEquals(gcmToken(), device.get("token").getAsString());
        // The device is registered with every name the saved-places manager reports, as its alert
        // types.
        assertEquals(new HashSet<String>(SavedPlacesManager.getInstance().getNames()), strings(device.getAsJsonArray("types")));
        // A place is compared as "name@tileName"; the tile name must equal the encoded coordinates
        // set on the place in buyUpgrade.
        assertEquals(new HashSet<String>(Arrays.asList("Lake Harbor@" + LocationEncoder.encodeCoordinates(44.98, -93.26))), placesOf(device));
        host.stop();
    }

    @Test
    public void aNewGcmTokenMovesTheDeviceWithItsTypesAndPlaces() throws Exception {
        Host host = new Host();
        IsLikelyMainActivity activity = host.startMainScreen().get();
        JsonObject old = buyUpgrade(host, activity);
        PushClient client = PushManager.getInstance().client;
        client.updateTypes(strings("tor", "toa"), null);
        // old is the server's own object for the device, so polling it sees the update to tor and
        // toa land.
        until(() -> old.getAsJsonArray("types").size() == 2);

        // GCM hands out a new token (as it may after an app update); the next start asks for it.
        activity.getSharedPreferences("com.google.android.gms.gcm", Context.MODE_PRIVATE).edit().clear().commit();
        // With the stored GCM registration cleared, initialize must get a new token and so move
        // the device.
        client.initialize();
        // The old id must be gone and the one device must carry over both types and the place, so
        // the move is finished.
        until(() -> devices(host).size() == 1 && !devices(host).containsKey(old.get("id").getAsString())
                && onlyDevice(host).getAsJsonArray("types").size() == 2 && onlyDevice(host).getAsJsonObject("locations").size() == 1);

        JsonObject moved = onlyDevice(host);
        assertEquals(client.vendorDeviceId, moved.get("id").getAsString());
        assertNotEquals(old.get("token"), moved.get("token"));
        assertEquals(gcmToken(), moved.get("token").getAsString());
        assertEquals(new HashSet<String>(Arrays.asList("tor", "toa")), strings(moved.getAsJsonArray("types")));
        assertEquals(placesOf(old), placesOf(moved));
        host.stop();
    }

    @Test
    public void alertSettingsAreReadFromTheServerAndSavedThere() throws Exception {
        Host host = new Host();
        ActivityController<IsLikelyMainActivity> screen = host.startMainScreen();
        IsLikelyMainActivity activity = screen.get();
        JsonObject device = buyUpgrade(host, activity);

        openAlertSection(activity, "Severe Weather");
        assertEquals(View.VISIBLE, check(activity, "Tornado Warning"));
        tapAlert(activity, "Tornado Warning");
        // Unticking one alert leaves one type fewer than the full set of names; "Tornado Warning"
        // stands for the type "tor".
        until(() -> device.getAsJsonArray("types").size() == SavedPlacesManager.getInstance().getNames().size() - 1);
        assertTrue(!strings(device.getAsJsonArray("types")).contains("tor"));
        // The row's check is made INVISIBLE, not GONE, when the alert is off.
        assertEquals(View.INVISIBLE, check(activity, "Tornado Warning"));

        // A later start of the screen reads them back from the server.
        screen.pause().stop().destroy();
        activity = host.startMainScreen().get();
        openAlertSection(activity, "Severe Weather");
        assertEquals(View.INVISIBLE, check(activity, "Tornado Warning"));
        // Only the unticked alert changed; its neighbour is still ticked.
        assertEquals(View.VISIBLE, check(activity, "Tornado Watch"));
        host.stop();
    }

    @Test
    public void aDeviceTheServerLostIsAnErrorToTheCallers() throws Exception {
        Host host = new Host();
        IsLikelyMainActivity activity = host.startMainScreen().get();
        buyUpgrade(host, activity);
        openAlertSection(activity, "Severe Weather");
        // The lock is held while clearing because onlyDevice reads the map under the same lock.
        synchronized (host.server) {
            devices(host).clear();
        }

        // Saving the settings: the 404 reaches the screen as an error.
        ShadowToast.reset();
        tapAlert(activity, "Tornado Warning");
        until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Could not be saved on server", ShadowToast.getTextOfLatestToast());

        // The next start: the update fails with "not found", so the device is created again.
        RuntimeEnvironment.getApplication().onCreate();
        until(() -> devices(host).size() == 1 && onlyDevice(host).getAsJsonObject("locations").size() == 1);
        // The recreated device's id is the id the client now keeps.
        assertEquals(PushManager.getInstance().client.vendorDeviceId, onlyDevice(host).get("id").getAsString());
        host.stop();
    }

    @Test
    public void anAlertShowsInTheAppInFrontAndAsANotificationBehind() throws Exception {
        Host host = new Host();
        ActivityController<IsLikelyMainActivity> controller = host.startMainScreen();
        // Resets the push service's alert counter so this test starts from a known count.
        WDTGooglePushService.resetAlertCount();
        // Kept so the wait below can tell when a new dialog has appeared.
        Dialog before = ShadowDialog.getLatestDialog();

        deliver(PAYLOAD);
        until(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Tornado warning until 5 PM", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the dialog leaves the screen free for the next part.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Paused, the app counts as in the background, so the next alert must become a
        // notification.
        controller.pause();
        deliver(PAYLOAD);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the alert notification under id 0.
        until(() -> shadowOf(notifications).getNotification(0) != null);
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Tornado warning until 5 PM", shadowOf(shown).getContentTitle());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(IsLikelyMainActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the notification opens the main screen with the alert's id, so it can show that
        // alert's details.
        assertEquals("A1001", open.getStringExtra(ExtraKeys.key("viewDetail")));

        // Back in front (paused, not stopped), alerts show in the app again.
        controller.resume();
        deliver(PAYLOAD);
        // Compared with the earlier dialog, so only a new one ends the wait.
        until(() -> ShadowDialog.getLatestDialog() != dialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.stop();
    }

    /** The user buys the upgrade with one saved place; returns the device as the server keeps it. */
    private static JsonObject buyUpgrade(Host host, IsLikelyMainActivity activity) throws InterruptedException {
        // Clearing the id makes the purchase register a new device rather than update an old one.
        PushManager.getInstance().client.setVendorDeviceId(null);
        SavedPlacesManager.getSavedLocations().clear();
        WDTMapLocation place = WDTMapLocation.fromCoordinates("Lake Harbor", 44.98, -93.26);
        // The category is set to the encoded coordinates, so the place's tile name on the server
        // can be checked against the same value.
        place.category = LocationEncoder.encodeCoordinates(44.98, -93.26);
        SavedPlacesManager.getSavedLocations().add(place);
        activity.onPurchaseSuccess(activity.sku);
        // Both sides of each && are checked in order, so onlyDevice, which asserts exactly one
        // device, only runs once the map holds one.
        until(() -> devices(host).size() == 1 && onlyDevice(host).getAsJsonArray("types").size() > 0
                && onlyDevice(host).getAsJsonObject("locations").size() == 1);
        return onlyDevice(host);
    }

    private static void openAlertSection(IsLikelyMainActivity activity, String section) throws InterruptedException {
        activity.findViewById(R.id.tab3).performClick();
        // The tab switch needs a second of app time before the alert list has rows to tap.
        Host.run(Duration.ofSeconds(1));
        tapRow((ListView) activity.findViewById(R.id.notification_alerts_list), section);
        // Done only once the section's detail rows are drawn and "Tornado Warning" can be found.
        until(() -> rowOf(activity, "Tornado Warning") != null);
    }

    private static void tapAlert(IsLikelyMainActivity activity, String label) throws InterruptedException {
        tapRow((ListView) activity.findViewById(R.id.settings_alert_details_list), label);
    }

    private static int check(IsLikelyMainActivity activity, String label) {
        // Returns the check's visibility; it throws if no shown row has this label.
        return rowOf(activity, label).findViewById(R.id.alert_target_check).getVisibility();
    }

    private static View rowOf(IsLikelyMainActivity activity, String label) {
        ListView list = (ListView) activity.findViewById(R.id.settings_alert_details_list);
        // Gives null while the list is not shown, so until can keep waiting for it.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.alert_target_list_item);
            if (text != null && text.getText().toString().equals(label)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tapRow(ListView list, String label) throws InterruptedException {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ArrayList<View> found = new ArrayList<View>();
            // Matches any view in the row whose text contains the label, so a row is found even if
            // the label is not its only text.
            row.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                int position = list.getPositionForView(row);
                // Clicks through the list with the row's adapter position and id, the same as a
                // user's tap.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                Host.run(Duration.ofSeconds(1));
                return;
            }
        }
        // Fails at once if no row matches, rather than waiting for a later assertion.
        throw new AssertionError("no row reads " + label);
    }

    /** GCM hands the message to the app's receiver, which starts the push service. */
    private static void deliver(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the next started service is the one this delivery starts.
        shadowOf(app).clearStartedServices();
        GoogleCloudMessaging.deliver(app, payload);
        // Lets the receiver handle the message on the main looper and start the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WDTGooglePushService.class.getName(), started.getComponent().getClassName());
        // The started service is only recorded, so it is built and given the start command here to
        // handle the alert.
        Robolectric.buildService(WDTGooglePushService.class, started).create().startCommand(0, 1);
    }

    /** Lets the app and the network work until done, for at most a minute of the app's time. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 240 rounds of 250 ms of app time, one minute in all; each round also sleeps 30
        // ms of real time for the network threads.
        for (int i = 0; i < 240 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            Host.run(Duration.ofMillis(250));
        }
    }

    private static String gcmToken() throws java.io.IOException {
        Application app = RuntimeEnvironment.getApplication();
        return GoogleCloudMessaging.getInstance(app).register(app.getString(R.string.push_sender_id));
    }

    private static Map<String, JsonObject> devices(Host host) {
        // Reads the server's private devices field by reflection; the map is live, so it shows
        // changes as they happen.
        return ReflectionHelpers.getField(host.server, "devices");
    }

    private static JsonObject onlyDevice(Host host) {
        synchronized (host.server) {
            assertEquals(1, devices(host).size());
            // The server's own object is returned, not a copy of it, so later server changes show
            // through it.
            return devices(host).values().iterator().next();
        }
    }

    private static Set<String> placesOf(JsonObject device) {
        Set<String> places = new HashSet<String>();
        for (Map.Entry<String, JsonElement> e : device.getAsJsonObject("locations").entrySet()) {
            JsonObject place = e.getValue().getAsJsonObject();
            places.add(place.get("name").getAsString() + "@" + place.get("tileName").getAsString());
        }
        return places;
    }

    /**
     * As a set, the order and any duplicates in the server's array do not matter.
     */
    private static Set<String> strings(JsonArray array) {
        Set<String> values = new HashSet<String>();
        for (JsonElement e : array) {
            values.add(e.getAsString());
        }
        return values;
    }

    /**
     * Builds a JSON array to send to the client, the opposite direction of the overload above.
     */
    private static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }
}
