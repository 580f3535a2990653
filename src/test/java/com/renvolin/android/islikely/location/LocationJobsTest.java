/*
 * Drives the location jobs on the real main screen through Host, with a shadowed Geocoder that
 * knows two places. Each test writes its saved places into PrefsStore and reloads them into
 * SavedPlacesManager, starts the screen, and feeds fixes through the shadow LocationManager. It
 * then opens the menu and reads the list rows as text. Tracking flags are forced off around every
 * test, and the saved list is emptied afterwards. Time only moves when Host.run or idleFor
 * advances the main looper, so each step is followed by one of them.
 */
package com.renvolin.android.islikely.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.renvolin.android.islikely.Host;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.valteno.android.common.location.WDTMapLocation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SavedPlacesManager;
import unnamed.PrefsStore;

/** The location jobs through the running main screen, as a user does them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationJobsTest.PlaceGeocoder.class)
public class LocationJobsTest {

    /**
     * The device's geocoder service, off a device: knows the two places of the stand-in data.
     * Robolectric's own shadow feeds only point lookups; the app's blocking text search ends in
     * the listener call below, so both are answered here.
     */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Only locality, admin area and coordinates are set, since those are all the lookups below
         * compare.
         */
        static Address place(String locality, String state, double lat, double lng) {
            Address a = new Address(Locale.US);
            a.setLocality(locality);
            a.setAdminArea(state);
            a.setLatitude(lat);
            a.setLongitude(lng);
            return a;
        }

        /**
         * These coordinates match the saved places and fixes used by the tests. For example, a fix
         * at 40.02, -105.27 reverse-geocodes to Pine Ridge.
         */
        static final List<Address> PLACES = Arrays.asList(place("Pine Ridge", "Colorado", 40.02, -105.27),
                place("Lake Harbor", "Minnesota", 44.98, -93.26));

        /**
         * Text search is a case-insensitive substring match of each locality within the query.
         * "Lake Harbor, MN" lowercases to "lake harbor, mn", which contains "lake harbor", giving
         * one match. "Atlantis" gives an empty list. The search bounds and max are ignored, and
         * the listener is called on the caller's thread before this method returns.
         */
        @Implementation
        protected void getFromLocationName(String text, int max, double s, double w, double n, double e,
                Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<Address>();
            for (Address a : PLACES) {
                if (text.toLowerCase(Locale.US).contains(a.getLocality().toLowerCase(Locale.US))) {
                    found.add(a);
                }
            }
            listener.onGeocode(found);
        }

        /**
         * A point matches a place within 0.1 degree on both axes. A point at 30.0, -100.0 matches
         * nothing, and the listener still receives the empty list.
         */
        @Implementation
        protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<Address>();
            for (Address a : PLACES) {
                if (Math.abs(a.getLatitude() - lat) < 0.1 && Math.abs(a.getLongitude() - lng) < 0.1) {
                    found.add(a);
                }
            }
            listener.onGeocode(found);
        }
    }

    /**
     * These are the tile codes the app stores in a place's category for the two places. The tests
     * compare them with mapLocation.category and pass them to findByTile.
     */
    static final String PINE_RIDGE_TILE = "LLG1528302401";
    static final String LAKE_HARBOR_TILE = "LLG1600402698";

    private Host host;
    private ActivityController<IsLikelyMainActivity> controller;
    private IsLikelyMainActivity activity;

    @Before
    public void start() throws Exception {
        // Both flags are written false and applied before the Host exists, so the screen and its
        // service start with them off.
        PrefsStore.putBoolean(false, "locationTrackingEnabled");
        PrefsStore.putBoolean(false, "weatherRadioUpgraded");
        PrefsStore.apply();
        SavedPlacesManager.getInstance().enabled = false;
        host = new Host();
    }

    @After
    public void stop() {
        // The host is stopped first. Calling savePlaces with no arguments then leaves an empty
        // saved list behind for the next test.
        host.stop();
        PrefsStore.putBoolean(false, "locationTrackingEnabled");
        PrefsStore.putBoolean(false, "weatherRadioUpgraded");
        savePlaces();
    }

    /**
     * Skip is tapped only when a matching view is shown, so the helper works whether or not the
     * intro screen appears.
     */
    private void startScreen() throws Exception {
        controller = host.startMainScreen();
        activity = controller.get();
        ArrayList<View> skip = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(skip, "Skip", View.FIND_VIEWS_WITH_TEXT);
        if (!skip.isEmpty() && skip.get(0).isShown()) {
            Host.tap(activity, "Skip");
        }
    }

    /**
     * Writes the encoded list under savedLocations, then asks the manager to refresh, so the list
     * it holds matches what was just stored.
     */
    static void savePlaces(WDTMapLocation... places) {
        PrefsStore.putString(WDTMapLocation.encodeAll(new ArrayList<WDTMapLocation>(Arrays.asList(places))), "savedLocations");
        PrefsStore.apply();
        SavedPlacesManager.getInstance().refreshLocations();
    }

    static WDTMapLocation place(String name, double lat, double lng) {
        WDTMapLocation place = WDTMapLocation.fromCoordinates(name, lat, lng);
        // The category is the same coordinate encoding the app uses, which lets findByTile locate
        // places saved this way.
        place.category = unnamed.LocationEncoder.encodeCoordinates(lat, lng);
        return place;
    }

    /**
     * The fix carries the current wall time and elapsed realtime, so it reads as fresh. One second
     * of looper time lets the simulated fix reach its listeners. The same Location object is
     * returned, so tests can check it arrived unchanged.
     */
    static Location fix(double lat, double lng) throws InterruptedException {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        Host.run(Duration.ofSeconds(1));
        return fix;
    }

    private ListView list() {
        return activity.locationFragment.listFragment.getListView();
    }

    /**
     * Only child views that have been laid out are read. Child index equals list position here
     * only while the list is scrolled to the top.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list().getChildCount(); i++) {
            rows.add(((TextView) list().getChildAt(i).findViewById(R.id.location_item_textview)).getText().toString());
        }
        return rows;
    }

    private void menu() throws InterruptedException {
        activity.findViewById(R.id.main_menu_button).performClick();
        Host.run(Duration.ofSeconds(2));
    }

    private int row(String text) {
        int position = rows().indexOf(text);
        // On failure, the message includes the rows that were actually present.
        assertTrue(text + " in " + rows(), position >= 0);
        return position;
    }

    private void tapRow(String text) throws InterruptedException {
        int position = row(text);
        // The position is passed as both the position and the id of the click.
        list().performItemClick(list().getChildAt(position), position, position);
        Host.run(Duration.ofSeconds(2));
    }

    private String nameOverMap() {
        return ((TextView) activity.findViewById(R.id.map_location_text)).getText().toString();
    }

    private void search(String text) throws InterruptedException {
        EditText box = (EditText) activity.findViewById(R.id.add_location_search_field);
        box.setText(text);
        // Sending IME_ACTION_SEARCH acts like the keyboard's search key.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Host.run(Duration.ofSeconds(2));
    }

    private String box() {
        return ((EditText) activity.findViewById(R.id.add_location_search_field)).getText().toString();
    }

    private View addButton() {
        return activity.findViewById(R.id.add_location_button);
    }

    @Test
    public void placeListAndSelection() throws Exception {
        savePlaces(place("Lake Harbor", 44.98, -93.26));
        startScreen();
        fix(40.02, -105.27);
        menu();
        // The device row comes first, then the saved places, then the add row.
        assertEquals(Arrays.asList("Current Location", "Lake Harbor", "Add New Location"), rows());

        tapRow("Lake Harbor");
        assertEquals("Lake Harbor", activity.mapLocation.name);
        assertEquals(LAKE_HARBOR_TILE, activity.mapLocation.category);
        assertEquals("Lake Harbor", nameOverMap());
        // Choosing a place closes the list.
        assertFalse(list().isShown());

        // The device row shows the address of the fix over the map.
        menu();
        // The next fix, five minutes on, leaves the open list and its choice alone.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        fix(40.02, -105.27);
        assertEquals(row("Lake Harbor"), list().getCheckedItemPosition());
        tapRow("Current Location");
        assertEquals(PINE_RIDGE_TILE, activity.mapLocation.category);
        // The geocoder answered with locality Pine Ridge and admin area Colorado, and the screen
        // shows this as "Pine Ridge CO".
        assertEquals("Pine Ridge CO", nameOverMap());
    }

    @Test
    public void addPlaceBySearch() throws Exception {
        savePlaces();
        startScreen();
        fix(40.02, -105.27);
        menu();
        tapRow("Add New Location");

        search("Atlantis");
        // An empty result shows the search-failed toast and keeps the add button hidden.
        assertEquals(activity.getString(R.string.errLocationSearchFailed), ShadowToast.getTextOfLatestToast());
        assertFalse(addButton().isShown());

        search("Lake Harbor, MN");
        // A found place rewrites the box text to the app's name for it. The picker map is centred
        // on the place at zoom 16.
        assertEquals("Lake Harbor MN", box());
        GoogleMap map = pickerMap();
        assertEquals(44.98, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        assertTrue(addButton().isShown());
        addButton().performClick();
        Host.run(Duration.ofSeconds(2));

        // Saving closes the add fragment and puts the new place in the list ahead of the add row.
        WDTMapLocation saved = SavedPlacesManager.findByTile(LAKE_HARBOR_TILE);
        assertNotNull(saved);
        assertEquals("Lake Harbor MN", saved.name);
        assertNull(activity.getFragmentManager().findFragmentByTag("WDTIsLikelyAddLocationFragment"));
        assertEquals(Arrays.asList("Current Location", "Lake Harbor MN", "Add New Location"), rows());
    }

    private GoogleMap pickerMap() {
        return ((MapFragment) activity.getFragmentManager().findFragmentByTag("WDTIsLikelyAddLocationMapFragment")).getMap();
    }

    @Test
    public void addPlaceByMap() throws Exception {
        savePlaces();
        startScreen();
        fix(40.02, -105.27);
        menu();
        tapRow("Add New Location");
        ((EditText) activity.findViewById(R.id.add_location_search_field)).setText("Lake Harbor");
        // Here the search runs from the Search button instead of the keyboard action.
        Host.tap(activity, "Search");
        GoogleMap map = pickerMap();
        map.dragMarker(map.getMarkers().get(0), new LatLng(40.02, -105.27));
        Host.run(Duration.ofSeconds(2));
        // Dropping the marker reverse-geocodes the point and writes the result into the box.
        assertEquals("Pine Ridge CO", box());

        // Dropped where the geocoder knows nothing: a toast, the box keeps its text.
        map.dragMarker(map.getMarkers().get(0), new LatLng(30.0, -100.0));
        Host.run(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.errGeocodingFailed), ShadowToast.getTextOfLatestToast());
        // The marker goes back to Pine Ridge, so the last successful lookup is the one that gets
        // saved.
        map.dragMarker(map.getMarkers().get(0), new LatLng(40.02, -105.27));
        Host.run(Duration.ofSeconds(2));

        addButton().performClick();
        Host.run(Duration.ofSeconds(2));
        WDTMapLocation saved = SavedPlacesManager.findByTile(PINE_RIDGE_TILE);
        assertEquals("Pine Ridge CO", saved.name);
        assertEquals(40.02, saved.getLatitude(), 1e-6);
        assertEquals(Arrays.asList("Current Location", "Pine Ridge CO", "Add New Location"), rows());
    }

    @Test
    public void deletePlace() throws Exception {
        // A full list of five, two of them under 2 km apart.
        WDTMapLocation marina = place("Marina", 44.985, -93.27);
        // Marina sits 0.005 degree north and 0.01 degree west of Lake Harbor. At latitude 45 that
        // is about 0.56 km and 0.79 km, or roughly 0.97 km in all. Removing Marina must still
        // leave Lake Harbor in place.
        savePlaces(place("Lake Harbor", 44.98, -93.26), marina, place("A", 10, 10), place("B", 20, 20), place("C", 30, 30));
        startScreen();
        fix(40.02, -105.27);
        menu();
        // With five saved places, the list has no "Add New Location" row. It returns once one
        // place is deleted.
        assertEquals(Arrays.asList("Current Location", "Lake Harbor", "Marina", "A", "B", "C"), rows());

        // The device row cannot be removed.
        int device = row("Current Location");
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(device), device, device);
        // A long press on the device row opens no confirmation dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        int position = row("Marina");
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(position), position, position);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(Duration.ofSeconds(2));

        assertEquals(Arrays.asList("Current Location", "Lake Harbor", "A", "B", "C", "Add New Location"), rows());
        assertNull(SavedPlacesManager.findByTile(marina.category));
        assertEquals("Lake Harbor", SavedPlacesManager.findByTile(LAKE_HARBOR_TILE).name);
    }

    @Test
    public void trackingAndItsToggle() throws Exception {
        startScreen();
        // Fixes reach the screen through the location service.
        Location first = fix(40.02, -105.27);
        // The same Location object reaches both the activity and the manager.
        assertEquals(first, activity.location);
        assertEquals(first, SavedPlacesManager.getInstance().location);
        assertEquals(PINE_RIDGE_TILE, activity.mapLocation.category);
        // A dialog over the screen comes and goes; the device's place follows the device, whose
        // next fix comes five minutes later.
        controller.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        fix(44.98, -93.26);
        assertEquals(LAKE_HARBOR_TILE, activity.mapLocation.category);
        assertEquals(44.98, activity.mapLocation.getLatitude(), 1e-6);

        // Tracking on: the service keeps following the device, at low power, while the screen is gone.
        activity.findViewById(R.id.tab3).performClick();
        Host.run(Duration.ofSeconds(1));
        Host.tap(activity, "Alerts for my current location");
        assertTrue(PrefsStore.getBoolean("locationTrackingEnabled"));
        controller.pause().stop();
        WDTIsLikelyLocationService service = WDTIsLikelyApplication.getLocationService();
        assertFalse(shadowOf(service).isStoppedBySelf());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // 1,200,000 ms is 20 minutes between network requests once the screen is stopped.
        assertEquals(1200000L, shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getIntervalMillis());
        // A fix delivered while the screen is stopped still reaches the manager through the
        // running service.
        Location away = fix(40.5, -105.0);
        assertEquals(away, SavedPlacesManager.getInstance().location);

        // Tracking off: the service stops once the screen is gone.
        controller.restart().resume();
        Host.run(Duration.ofSeconds(1));
        Host.tap(activity, "Alerts for my current location");
        assertFalse(PrefsStore.getBoolean("locationTrackingEnabled"));
        controller.pause().stop();
        // With tracking off, stopping the screen makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void bootStartsTrackingOnlyWhenOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsStore.putBoolean(true, "weatherRadioUpgraded");
        PrefsStore.apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.run(Duration.ofSeconds(1));
        // The upgraded flag alone starts no service after boot.
        assertNull(shadowOf(app).getNextStartedService());

        PrefsStore.putBoolean(true, "locationTrackingEnabled");
        PrefsStore.apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.run(Duration.ofSeconds(1));
        // With tracking on, boot starts the location service and binds one connection to it.
        assertEquals(WDTIsLikelyLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }
}
