/*
 * Drives the app's radar map screens end to end under Robolectric, with the device placed at PLACE
 * and two alerts active there. Each test opens the main screen through openHome, which starts a
 * Host, fakes a location fix and waits for the alerts and thumbnail. It then usually enters the
 * full map through openMap. Time is advanced by idling the main looper, with until adding short
 * real sleeps so background work can finish. Tests read the GoogleMap's overlays, markers and
 * camera, and fetch tiles from their providers. Shared preferences are reset before and after
 * every test so stored choices do not leak between tests.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;
import com.google.gson.JsonObject;
import com.renvolin.android.islikely.Host;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyAlertsListFragment;
import com.valteno.android.common.location.WDTMapLocation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The radar map jobs through the running main screen at Pine Ridge, which has two alerts. */
@RunWith(RobolectricTestRunner.class)
public class RadarMapTest {

    /**
     * Every location check compares against this point, the device fix set in openHome.
     */
    private static final LatLng PLACE = new LatLng(40.02, -105.27);
    /**
     * Five minutes in milliseconds; t / STEP * STEP rounds a time down to its five-minute mark,
     * e.g. 12:07:30 becomes 12:05:00.
     */
    private static final long STEP = 300000;
    /**
     * Set by openHome; stays null in tests that never open a screen, which defaults() checks for.
     */
    private Host host;
    private ActivityController<IsLikelyMainActivity> screen;
    private IsLikelyMainActivity activity;

    /**
     * Resetting before each test as well as after means a test starts from known preferences even
     * if an earlier run left others behind.
     */
    @Before
    public void newProcess() throws Exception {
        defaults();
    }

    @After
    public void defaults() {
        // Restores the map type, POI switch and radar opacity that tests change and that the
        // screens read back on reopening; apply() writes the three edits together.
        PrefsStore.putInt(0, "mapType");
        PrefsStore.putBoolean(false, "neoTreksPoiEnabled");
        PrefsStore.remove("mapRadarOpacity");
        PrefsStore.apply();
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void mapOpensAtThePlaceWithBaseTilesTheNewestRadarAndSavedPlaces() throws Exception {
        var harbor = WDTMapLocation.fromCoordinates("Lake Harbor", 44.98, -93.26);
        openHome();
        SavedPlacesManager.getSavedLocations().add(harbor);
        try {
            // Taken before opening so the label may match either side of a five-minute boundary
            // crossed while the map loads, which the assertion below allows.
            long before = System.currentTimeMillis() / STEP * STEP;
            // The saved place is added before the map opens so its marker is drawn on first load.
            var map = openMap();
            var g = map.mapHost;
            assertEquals(PLACE, g.getCameraPosition().target);
            assertEquals(8, g.getCameraPosition().zoom, 0);
            // MAP_TYPE_NONE with an AddressTileProvider overlay: the standard map draws its base
            // tiles itself over an empty Google map.
            assertEquals(GoogleMap.MAP_TYPE_NONE, g.getMapType());
            assertEquals(-93.26, named(g, "Lake Harbor").getPosition().longitude, 1e-6);
            String time = map.timeLabel.getText().toString();
            assertTrue(time, time.equals(clock(before)) || time.equals(clock(System.currentTimeMillis() / STEP * STEP)));
            // The zoom-8 tile under PLACE, so both providers are asked for a tile the opened view
            // needs.
            Point tile = MapUtils.latLngToTile(PLACE, 8);
            assertEquals(256, fetch(only(g, AddressTileProvider.class), tile.x, tile.y, 8).width);
            assertNotNull(fetch(only(g, SwarmTileProvider.class), tile.x, tile.y, 8).data);
        } finally {
            SavedPlacesManager.getSavedLocations().remove(harbor);
        }
    }

    @Test
    public void radarReloadsEveryFiveMinutesUntilTheMapCloses() throws Exception {
        var g = openMap().mapHost;
        var first = only(g, SwarmTileProvider.class);
        // Five minutes matches STEP; until then waits because the new radar overlay may appear
        // only after its times download.
        idle(Duration.ofMinutes(5));
        until(() -> !overlays(g, SwarmTileProvider.class).isEmpty());
        assertNotSame(first, only(g, SwarmTileProvider.class));
        only(g, AddressTileProvider.class);
        // After closing, neither another reload period nor three more seconds may add any tile
        // overlay back.
        tap("Close Map");
        idle(Duration.ofMinutes(5));
        Host.run(Duration.ofSeconds(3));
        assertTrue(g.getTileOverlays().isEmpty());
    }

    @Test
    public void selectedAlertIsFittedAndDrawnWithTheRadar() throws Exception {
        var g = openMap().mapHost;
        // Clicks the detail area of every shown Tornado Warning row, reached through two parent
        // levels from its title view.
        for (View name : shown("Tornado Warning")) {
            ((View) name.getParent().getParent()).findViewById(R.id.alertlist_detail_click_area).performClick();
        }
        Host.run(Duration.ofSeconds(3));
        // The alert's box: 39.90..40.10, -105.40..-105.10.
        assertEquals(40.0, g.getCameraPosition().target.latitude, 0.01);
        assertEquals(-105.25, g.getCameraPosition().target.longitude, 0.01);
        var radar = (SwarmTileProvider) only(g, SwarmTileProvider.class);
        // 212, 387 at zoom 10 is the web-mercator tile around that center, e.g. x = (-105.25 +
        // 180) / 360 × 1024 ≈ 212.6; its URL must carry the alert layers and the matching style
        // list exactly as checked.
        String url = radar.getTileUrl(212, 387, 10).toString();
        assertTrue(url, url.contains("/comptile/10/212/387.png?LAYERS=tor,lowaltradarcontours,tor&TIMES=")
                && url.endsWith("&STYLES=default,default,wapo"));
        assertNotNull(fetch(radar, 212, 387, 10).data);
    }

    @Test
    public void playAnimatesTheNewestSixFramesInTurn() throws Exception {
        var map = openMap();
        var g = map.mapHost;
        view(map, R.id.toggle_anim).performClick();
        // Animation swaps the single radar tile overlay for six ground overlays, one per frame,
        // and hides the progress bar once they are ready.
        until(() -> g.getGroundOverlays().size() == 6);
        assertTrue(overlays(g, SwarmTileProvider.class).isEmpty());
        assertEquals(View.INVISIBLE, map.progressBar.getVisibility());
        long newest = System.currentTimeMillis() / STEP * STEP;
        Set<String> shown = new HashSet<String>(), frames = new HashSet<String>();
        // Each 500 ms tick exactly one frame is visible; over six ticks every frame from newest
        // back five steps, e.g. 12:05, 12:00 … 11:40, must be labelled once, in any order.
        for (int tick = 0; tick < 6; tick++) {
            idle(Duration.ofMillis(500));
            assertEquals(1, g.getGroundOverlays().stream().filter(GroundOverlay::isVisible).count());
            shown.add(map.timeLabel.getText().toString());
            frames.add(clock(newest - tick * STEP));
        }
        assertEquals(frames, shown);
        // Stopping removes all frames and puts back exactly one radar tile overlay.
        view(map, R.id.toggle_anim).performClick();
        Host.run(Duration.ofSeconds(1));
        assertTrue(g.getGroundOverlays().isEmpty());
        only(g, SwarmTileProvider.class);
    }

    @Test
    public void opacitySliderSetsTheFramesTransparencyAndIsKept() throws Exception {
        var map = openMap();
        view(map, R.id.toggle_anim).performClick();
        until(() -> map.mapHost.getGroundOverlays().size() == 6);
        tap("Options");
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked by hand
        // as a finished drag would.
        map.opacitySeekBar.setProgress(25);
        shadowOf(map.opacitySeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(map.opacitySeekBar);
        for (GroundOverlay frame : map.mapHost.getGroundOverlays()) {
            // Progress 25 gives transparency 0.75, i.e. 1 − 25/100, on every frame.
            assertEquals(0.75f, frame.getTransparency(), 1e-6);
        }
        tap("Close Map");
        // The reopened map reads the stored opacity; defaults() removes it afterwards.
        assertEquals(25, openMap().opacitySeekBar.getProgress());
    }

    @Test
    public void mapTypeChoiceSwitchesTheBaseTilesAndIsKept() throws Exception {
        var map = openMap();
        tap("Options");
        // Terrain uses Google's own base map, so the address tiles and the legend icon go while
        // the radar stays.
        tap("Terrain");
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.mapHost.getMapType());
        assertTrue(overlays(map.mapHost, AddressTileProvider.class).isEmpty());
        assertEquals(View.GONE, view(map, R.id.legendIcon).getVisibility());
        only(map.mapHost, SwarmTileProvider.class);
        // Closed and opened again (which once refused the map's duplicate fragment id).
        tap("Close Map");
        // Reopened after closing; the chosen type must be read back from preferences.
        map = openMap();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.mapHost.getMapType());
        tap("Options");
        tap("Standard");
        // Standard returns to an empty Google map under the address tiles.
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.mapHost.getMapType());
        only(map.mapHost, AddressTileProvider.class);
    }

    @Test
    public void pointsOfInterestShowNearbyPlacesWhenZoomedIn() throws Exception {
        // POIs were left on, and yesterday's token has expired.
        PrefsStore.putBoolean(true, "neoTreksPoiEnabled");
        PrefsStore.apply();
        var old = new JsonObject();
        old.addProperty("token", "YOUR_USERNAME.1.0");
        // Expired one minute ago, so the first request for the map must renew it.
        old.addProperty("expires", System.currentTimeMillis() - 60000);
        ArcGISTokenManager.getInstance().tokenCache.add("mapserver.neotreks.com", old);
        var map = openMap();
        var g = map.mapHost;
        // The base tiles waited for the same new token as the POIs.
        only(g, AddressTileProvider.class);
        // At the opening zoom of 8 no POIs are shown; they come only after zooming to 11.
        assertTrue(pois(g).isEmpty());
        g.moveCamera(CameraUpdateFactory.newLatLngZoom(PLACE, 11));
        until(() -> !pois(g).isEmpty());
        // Summits, dining and places out of view are left out.
        assertEquals(List.of("Mesa Trailhead", "Pine Ridge Campground", "Ridge Fire Station 2", "Old Quarry", "Sandstone Arch"), pois(g));
        assertEquals("Camping/Campground, Commercial", named(g, "Pine Ridge Campground").getSnippet());
        assertEquals(R.drawable.neo_camping_campground_commercial, named(g, "Pine Ridge Campground").getIcon().getResourceId());
        // A type with no matching drawable falls back to the unknown icon.
        assertEquals(R.drawable.neotreksunknown, named(g, "Old Quarry").getIcon().getResourceId());
        // Zooming back out clears the POI markers within a second.
        g.moveCamera(CameraUpdateFactory.newLatLngZoom(PLACE, 8));
        Host.run(Duration.ofSeconds(1));
        assertTrue(pois(g).isEmpty());
        // The token runs out while the map is open: the view asked for then waits, and the next
        // one is asked with the renewed token.
        ArcGISTokenManager.getInstance().tokenCache.add("mapserver.neotreks.com", old);
        g.moveCamera(CameraUpdateFactory.newLatLngZoom(PLACE, 11));
        // The first move at zoom 11 only triggers the renewal; a second move asks again once a
        // token is cached.
        until(() -> ArcGISTokenManager.getInstance().getToken("mapserver.neotreks.com") != null);
        g.moveCamera(CameraUpdateFactory.newLatLngZoom(PLACE, 11));
        until(() -> !pois(g).isEmpty());
        assertFalse(pois(g).isEmpty());
        // Turning the switch off is written straight to preferences.
        view(map, R.id.poiSwitch).performClick();
        assertFalse(PrefsStore.getBoolean("neoTreksPoiEnabled"));
    }

    @Test
    public void pointsArrivingAfterTheMapIsGoneAreDropped() {
        // Its map already collected, as after the map's screen closed.
        var manager = new MarkerManager(null);
        manager.updating = true;
        // A ready batch must not be drawn onto the missing map, yet the manager's updating flag
        // must still be cleared so later updates are not blocked.
        new MarkersListenerImpl(manager).onMarkersReady(new ArrayList<MarkerOptions>(List.of(new MarkerOptions())));
        assertFalse(manager.updating);
    }

    @Test
    public void aModeSetWhileNewerTimesLoadTakesThemWhenTheyCome() throws Exception {
        var map = openMap();
        var g = map.mapHost;
        var overlay = map.animatedOverlay;
        // Asks for times of the radar combined with the satellite grid; once they arrive the radar
        // provider's URLs include that layer.
        overlay.loadTimes("lowaltradarcontours", "lowaltradarcontours,irsatellitegrid", null);
        Host.run(Duration.ofSeconds(2));
        assertTrue(((SwarmTileProvider) only(g, SwarmTileProvider.class)).getTileUrl(0, 0, 1).toString().contains("irsatellitegrid"));
        // Back to the radar alone, and the mode set again while its times load.
        overlay.loadTimes("lowaltradarcontours", "lowaltradarcontours", null);
        // Set before the radar-only times arrive; when they come the stale provider must still be
        // replaced, showing the mode was kept.
        overlay.setAnimated(false);
        var stale = only(g, SwarmTileProvider.class);
        Host.run(Duration.ofSeconds(2));
        assertNotSame(stale, only(g, SwarmTileProvider.class));
    }

    @Test
    public void framesAreStitchedFromTheTilesOfTheGridLastQueued() throws Exception {
        var g = openMap().mapHost;
        var times = new HashMap<String, ArrayList<String>>();
        times.put("lowaltradarcontours", new ArrayList<String>());
        // No frames of its own: the tiles reach it only as handed over below, as the downloader does.
        var layer = new TileOverlayLayer(g, "lowaltradarcontours", "lowaltradarcontours", null, times, 0);
        var stitched = new ArrayList<Integer>();
        TileCallback frames = new TileCallback() {
            public void onTileBitmap(Bitmap bitmap, int index, LatLngBounds bounds) {
                stitched.add(index);
            }

            public void onTilesQueued(ArrayList<Long> tileIds) {
            }
        };
        // Zoom 8.5 makes grid() round up to zoom 9, while the next view uses zoom 8, so the two
        // grids cannot share tiles.
        g.moveCamera(CameraUpdateFactory.newLatLngZoom(PLACE, 8.5f));
        // setCallback queues the grid for the current view; grid() mirrors it so the test can hand
        // over those same tiles.
        layer.setCallback(frames);
        var before = grid(g);
        // The map moves on while the first grid's tiles still download.
        g.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30, -90), 8));
        // Queuing again for the moved view replaces the grid the layer waits for.
        layer.setCallback(frames);
        // Tiles of the superseded grid are delivered first and must not complete a frame; only the
        // newer grid's tiles make the one stitched frame.
        before.forEach(layer::onTileLoaded);
        grid(g).forEach(layer::onTileLoaded);
        Host.run(Duration.ofSeconds(1));
        assertEquals(1, stitched.size());
    }

    @Test
    public void trafficButtonTurnsTrafficOnAndOff() throws Exception {
        var g = openMap().mapHost;
        tap("Traffic");
        assertTrue(g.isTrafficEnabled());
        tap("Traffic");
        assertFalse(g.isTrafficEnabled());
    }

    @Test
    public void shareOffersAPictureOfTheMap() throws Exception {
        openMap();
        tap("Share");
        Intent started;
        do {
            // Other activities may be started before the chooser, so they are skipped until the
            // chooser intent is found.
            started = shadowOf(activity).getNextStartedActivity();
        } while (!Intent.ACTION_CHOOSER.equals(started.getAction()));
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The shared stream must point to a non-empty PNG file on disk.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void optionsPanelHoldsTheMapStillAndTheLegendOpensAndCloses() throws Exception {
        var map = openMap();
        View root = map.getView();
        tap("Options");
        assertEquals(View.VISIBLE, root.findViewById(R.id.expand_panel).getVisibility());
        // While the options panel is open the root's touch listener consumes touches, returning
        // true, so the map beneath does not move.
        assertTrue(shadowOf(root).getOnTouchListener().onTouch(root, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 9, 9, 0)));
        tap("Done");
        assertEquals(View.GONE, root.findViewById(R.id.expand_panel).getVisibility());
        root.findViewById(R.id.legendIcon).performClick();
        Host.run(Duration.ofSeconds(1));
        var legend = (LegendFragment) fragment(R.id.layout_controls);
        // The legend list shows one row per entry of the classic legend description array.
        assertEquals(activity.getResources().getStringArray(R.array.classic_legend_desc_list).length,
                ((ListView) legend.getView().findViewById(R.id.legendList)).getAdapter().getCount());
        legend.getView().findViewById(R.id.close).performClick();
        Host.run(Duration.ofSeconds(1));
        // Closing the legend removes its fragment and leaves the map screen visible.
        assertNull(fragment(R.id.layout_controls));
        assertTrue(map.isVisible());
    }

    @Test
    public void detailsThumbnailShowsTheRadarAndKeepsReloading() throws Exception {
        openHome();
        var g = ((RadarMapFragment) fragment(R.id.homeDetailsRadarThumbnail)).map;
        // The thumbnail is a hybrid map with scrolling turned off, centered on the device
        // location.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, g.getMapType());
        assertFalse(g.getUiSettings().isScrollGesturesEnabled());
        assertEquals(PLACE, g.getCameraPosition().target);
        Point tile = MapUtils.latLngToTile(PLACE, 8);
        assertNotNull(fetch(only(g, SwarmTileProvider.class), tile.x, tile.y, 8).data);
        // The full map opened and closed meanwhile.
        openMap();
        tap("Close Map");
        var before = only(g, SwarmTileProvider.class);
        idle(Duration.ofMinutes(5));
        until(() -> !overlays(g, SwarmTileProvider.class).isEmpty());
        assertNotSame(before, only(g, SwarmTileProvider.class));
    }

    @Test
    public void thumbnailReloadAfterItsScreenIsGoneStopsWithoutThrowing() throws Exception {
        openHome();
        var thumbnail = (RadarMapFragment) fragment(R.id.homeDetailsRadarThumbnail);
        // Two back presses and the full lifecycle end leave the thumbnail detached before its
        // reload fires.
        activity.onBackPressed();
        activity.onBackPressed();
        screen.pause().stop().destroy();
        idle(Duration.ofMinutes(5));
        // The test passes only if the pending reload runs without throwing and leaves radarLayer
        // null.
        assertNull(thumbnail.radarLayer);
    }

    @Test
    public void addLocationMapStartsOverTheCountryWithTheSearchFocused() throws Exception {
        openHome();
        tap("Places");
        View row = shown("Add New Location").get(0);
        // performItemClick needs the list's direct child and its position, so the walk climbs from
        // the text view up to the row.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        var list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Host.run(Duration.ofSeconds(2));
        var picker = (LocationMapFragment) activity.getFragmentManager().findFragmentByTag("WDTIsLikelyAddLocationMapFragment");
        assertEquals(new LatLng(39.8282, -98.5795), picker.map.getCameraPosition().target);
        // The starting zoom depends on the license state: 3 when licensed, otherwise 4.
        assertEquals(WDTIsLikelyApplication.isLicensed() ? 3 : 4, picker.map.getCameraPosition().zoom, 0);
        // The add-location screen must put focus in its search field.
        assertTrue(((AddLocationFragment) activity.getFragmentManager().findFragmentByTag("WDTIsLikelyAddLocationFragment")).searchField.isFocused());
    }

    /** The main screen at Pine Ridge with its forecast, alerts and radar thumbnail. */
    private void openHome() throws Exception {
        host = new Host();
        screen = host.startMainScreen();
        activity = screen.get();
        // A network fix at PLACE, stamped now, serves as the device's current location.
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(PLACE.latitude);
        fix.setLongitude(PLACE.longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        Host.run(Duration.ofSeconds(1));
        for (View skip : shown("Skip")) {
            skip.performClick(); // first launch only; the app remembers it
        }
        var alerts = (WDTIsLikelyAlertsListFragment) fragment(R.id.alerts_list_fragment);
        // Home is ready only when both alerts are loaded and the radar thumbnail fragment exists.
        until(() -> alerts.alertRecords.size() == 2 && fragment(R.id.homeDetailsRadarThumbnail) != null);
    }

    private RadarScreenFragment openMap() throws Exception {
        // Tests that called openHome reuse its screen; others get one started here.
        if (activity == null) {
            openHome();
        }
        tap("Alerts");
        var map = activity.homeFragment.mapFragment;
        // The map is ready once its GoogleMap is set and a frame time is shown.
        until(() -> map.mapHost != null && map.timeLabel.getText().length() > 0);
        return map;
    }

    private void tap(String text) throws InterruptedException {
        Host.tap(activity, text);
    }

    private static View view(RadarScreenFragment map, int id) {
        return map.getView().findViewById(id);
    }

    private android.app.Fragment fragment(int id) {
        return activity.getFragmentManager().findFragmentById(id);
    }

    /**
     * Only views currently shown count, so hidden screens holding the same text are ignored.
     */
    private List<View> shown(String text) {
        var found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().filter(View::isShown).collect(Collectors.toList());
    }

    /** Lets time pass on the main looper and the network, a second at a time, until done (5 min at most). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Each round gives one second of looper time plus 25 ms of real time for background
        // threads; after 300 rounds it returns either way, leaving the result to the caller's
        // assertions.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(Duration.ofSeconds(1));
            Thread.sleep(25);
        }
    }

    private static void idle(Duration time) {
        // Runs main-looper tasks due within the given time, advancing Robolectric's clock rather
        // than waiting.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static List<TileOverlay> overlays(GoogleMap map, Class<?> provider) {
        return map.getTileOverlays().stream().filter(o -> provider.isInstance(o.getTileProvider())).collect(Collectors.toList());
    }

    /** The provider of the one overlay of this kind. */
    private static TileProvider only(GoogleMap map, Class<?> provider) {
        List<TileOverlay> found = overlays(map, provider);
        // Fails the test unless exactly one overlay uses this provider type.
        assertEquals(1, found.size());
        return found.get(0).getTileProvider();
    }

    /** The tile as the map asks for it, off the main thread. */
    private static Tile fetch(TileProvider provider, int x, int y, int zoom) throws Exception {
        // getTile runs on a new single-thread executor and get() blocks until the tile returns;
        // failures surface wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() -> provider.getTile(x, y, zoom)).get();
    }

    /** One layer's tiles covering the map's view, as TileOverlayLayer queues them. */
    private static List<TileKey> grid(GoogleMap map) {
        // Fractional zoom rounds up, e.g. 8.5 gives 9, matching the tiles queued for that view.
        int zoom = (int) Math.ceil(map.getCameraPosition().zoom);
        LatLngBounds view = map.getProjection().getVisibleRegion().latLngBounds;
        Point ne = MapUtils.latLngToTile(view.northeast, zoom), sw = MapUtils.latLngToTile(view.southwest, zoom);
        var tiles = new ArrayList<TileKey>();
        // Columns run west to east and rows north to south, since tile y grows southward.
        for (int x = sw.x; x <= ne.x; x++) {
            for (int y = ne.y; y <= sw.y; y++) {
                tiles.add(new TileKey(x, y, zoom, "lowaltradarcontours", null, "2024-05-01T12:00:00"));
            }
        }
        return tiles;
    }

    /** Titles of the points of interest: the markers with a type line. */
    private static List<String> pois(GoogleMap map) {
        // Markers without a snippet, such as saved places, are left out.
        return map.getMarkers().stream().filter(m -> m.getSnippet() != null).map(Marker::getTitle).collect(Collectors.toList());
    }

    private static Marker named(GoogleMap map, String title) {
        // Fails with NoSuchElementException when no marker has that title.
        return map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().orElseThrow();
    }

    private static String clock(long time) {
        // Formats in the default time zone as hour and minute with AM or PM, e.g. 12:05 PM, the
        // form the time label is compared against.
        return new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(time);
    }
}
