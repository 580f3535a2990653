/*
 * Pins the numeric and caching rules behind the radar map: tile URLs, tile and time maths,
 * fetching frame lists with the API key, token caching, and the tile disk cache with its timed
 * cleanup. The times helper builds per-layer frame lists from minutes past a fixed hour, and the
 * expected URLs and time keys come from those lists. The manager's context is set before each test
 * because the cache code reads the application's files through it.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.renvolin.android.islikely.Host;

import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the radar map rests on. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    /**
     * A date and hour prefix; the times helper appends minutes and ":00" to it.
     */
    private static final String T = "2024-05-01T12:";
    /**
     * Collects callback results in call order, so tests can assert both which callbacks ran and
     * how many.
     */
    private final List<Object> answers = new ArrayList<Object>();

    @Before
    public void appContext() {
        // The application outlives the test, so this weak reference stays set for the whole run.
        MapOverlayManager.getInstance().contextRef = new WeakReference<Context>(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tileUrlsNameTheLayersTimesAndStyles() {
        assertEquals("http://sandbox.example/swarmweb/tile/lowaltradarcontours/" + T + "05:00/8/53/96.png?STYLE=default",
                new TileKey(53, 96, 8, "lowaltradarcontours", "default", T + "05:00").url);
        // The static radar asks for the newest frame, each layer at its time aligned to the primary layer's.
        var times = times("lowaltradarcontours", "00,05,10", "tor", "02,08");
        // The primary layer's newest frame is 10; tor's times 02 and 08 aligned to it give 08. The
        // layer list tor, primary, tor therefore needs times 08, 10, 08, each paired with its
        // style by position.
        assertEquals("http://sandbox.example/swarmweb/comptile/8/53/96.png?LAYERS=tor,lowaltradarcontours,tor&TIMES=" + T + "08:00,"
                + T + "10:00," + T + "08:00&STYLES=default,default,wapo",
                new SwarmTileProvider("lowaltradarcontours", "tor,lowaltradarcontours,tor", "default,default,wapo", times).getTileUrl(53, 96, 8).toString());
    }

    @Test
    public void tileAndTimeMaths() {
        // At zoom 8 there are 256 columns: (-105.27 + 180) / 360 * 256 = 53.1, which floors to
        // column 53.
        assertEquals(new Point(53, 96), MapUtils.latLngToTile(new LatLng(40.02, -105.27), 8));
        // y counts from the top, so the latitudes come out negated (TileOverlayLayer turns them back).
        assertArrayEquals(new double[] {-40.97990, -105.46875, -39.90974, -104.0625}, MapUtils.tileBounds(53, 96, 8), 1e-4);
        var times = times("P", "00,10,20", "O", "05,15");
        // Each of P's three frames gets one O time, so O's two times become three: 00 and 10 both
        // map to 05, and 20 maps to 15.
        assertEquals(times("O", "05,05,15").get("O"), MapUtils.alignTimes(times, "P").get("O"));
        long noon = 1714564800000L;
        // Noon of the prefix's day in epoch milliseconds. Asking for 2 frames gives P's last two,
        // 10 and 20 minutes later (600000 and 1200000 ms).
        assertEquals(List.of(noon + 600000, noon + 1200000), MapUtils.parseTimes(times, "P", 2));
        // Each of P's last two frames becomes one key: P's time, then O's aligned time, joined by
        // a comma.
        assertEquals(List.of(T + "10:00," + T + "05:00", T + "20:00," + T + "15:00"), MapUtils.combineTimeKeys(times, "P,O", 2));
    }

    @Test
    public void framesAreFetchedWithTheApiKeySet() throws Exception {
        Host host = new Host();
        MapOverlayManager.getInstance().apiKey = "key";
        MapOverlayRequest request = new MapOverlayRequest("GET", "http://sandbox.example/overlays/valid_frames?products=tor&format=json");
        // doRequest blocks and returns the body bytes, so the test needs no looper draining.
        byte[] frames = request.doRequest();
        host.stop();
        assertNotNull(frames);
        assertEquals(200, request.responseCode);
    }

    @Test
    public void tokenIsCachedSharedWithWaitingCallersAndRenewedOnExpiry() throws Exception {
        Host host = new Host();
        String server = "mapserver.neotreks.com";
        // The cache, pending list and credentials are set directly, so every test starts with no
        // token.
        var tokens = new ArcGISTokenManager();
        tokens.tokenCache = new JsonObject();
        tokens.pendingHosts = new ArrayList<String>();
        var user = new HashMap<String, String>(Map.of("u", "YOUR_USERNAME", "p", "YOUR_PASSWORD"));
        tokens.credentials = new HashMap<String, Object>(Map.of(server, user));
        tokens.refreshToken(server, () -> answers.add("first"));
        // The second call comes while the first fetch is still pending, and run() shows that one
        // answer serves both callbacks, in call order.
        tokens.refreshToken(server, () -> answers.add("second"));
        run();
        assertEquals(List.of("first", "second"), answers);
        String token = tokens.getToken(server);
        tokens.refreshToken(server, () -> answers.add("cached"));
        // With a valid cached token the callback runs at once, with no run() between.
        assertEquals(3, answers.size());

        // Setting the expiry one millisecond in the past makes the cached token count as expired.
        tokens.tokenCache.getAsJsonObject(server).addProperty("expires", System.currentTimeMillis() - 1);
        assertNull(tokens.getToken(server));
        tokens.refreshToken(server, () -> answers.add("renewed"));
        run();
        assertEquals("renewed", answers.get(3));
        assertNotEquals(token, tokens.getToken(server));

        user.put("p", "wrong");
        tokens.tokenCache = new JsonObject();
        tokens.refreshToken(server, () -> answers.add("refused"));
        run();
        host.stop();
        // A refused login never calls back, so the count stays at four and no token is cached.
        assertEquals(4, answers.size());
        assertNull(tokens.getToken(server));
    }

    @Test
    public void tileCacheKeepsTilesAndItsFiveMinuteCleanupDropsOldOnes() throws Exception {
        var fresh = new TileKey(1, 2, 3, "lowaltradarcontours", null, T + "10:00");
        var old = new TileKey(1, 2, 3, "lowaltradarcontours", null, T + "00:00");
        // TileKey's first three arguments are x, y and zoom; the cache file name below lists zoom,
        // x and y in that order.
        assertTrue(TileDiskCache.writeTile(fresh, new byte[] {1, 2, 3}));
        assertTrue(TileDiskCache.writeTile(old, new byte[] {4}));
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Backdating the old tile's file by four minutes means that, once the five-minute cleanup
        // runs, it is older than the fresh tile's.
        assertTrue(new File(cache, "iMap3-1-2-lowaltradarcontours-" + T + "00:00.png").setLastModified(System.currentTimeMillis() - 240000));
        // A download thread reads a tile and makes the cleanup timer, as readTile's first call does.
        Thread download = new Thread(() -> {
            answers.add(TileDiskCache.readTile(fresh));
            new DelayedTask(new CacheCleanupTask(), TileDiskCache.CLEANUP_INTERVAL_MS, TileDiskCache.CLEANUP_INTERVAL_MS);
        });
        download.start();
        download.join();
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) answers.get(0));
        // Advances the looper clock by one cleanup interval so the timer fires. The sleep after it
        // gives the cleanup work time to finish deleting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Thread.sleep(500);
        assertNull(TileDiskCache.readTile(old));
        // Only the old tile is removed; the fresh tile stays on disk.
        assertNotNull(TileDiskCache.readTile(fresh));
    }

    /** Layers' times, each given as minutes past noon. */
    private static HashMap<String, ArrayList<String>> times(String... layerThenMinutes) {
        var times = new HashMap<String, ArrayList<String>>();
        // Arguments come in pairs, a layer name followed by its comma-separated minutes; an odd
        // count would overrun the array.
        for (int i = 0; i < layerThenMinutes.length; i += 2) {
            var list = new ArrayList<String>();
            for (String minutes : layerThenMinutes[i + 1].split(",")) {
                list.add(T + minutes + ":00");
            }
            times.put(layerThenMinutes[i], list);
        }
        return times;
    }

    /** Three seconds for the main looper and the network. */
    private static void run() throws InterruptedException {
        // Each round advances the main looper 100 ms and sleeps 100 ms of real time for the
        // network threads. Thirty rounds make three seconds.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
