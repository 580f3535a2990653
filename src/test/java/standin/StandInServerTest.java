/*
 * Runs the app's own HttpRequest and PushRequest clients against one StandInServer, started once
 * for the class from stubs/data. pointAppHere routes the app's traffic to it. Forecast fetches
 * show that coordinates pick a stubbed place dated from today, and that a place without data
 * fails. Push calls show the server keeping posted devices and their locations. Asynchronous calls
 * are awaited by polling with the main looper idled, so callbacks posted there can run.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.HttpRequest;
import unnamed.PushRequest;

/** The app's own HTTP clients, pointed at the stand-in server by the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    /**
     * %5.2f keeps two decimals, so 40.02 gives "40.02", -105.27 gives "-105.27" and 10.0 gives
     * "10.00"; 5 is only a minimum width.
     */
    private static final String FEED = "http://weather.example/feeds/forecast/mega.php?FORMAT=json&LAT=%5.2f&LON=%5.2f&UNITS=us";
    private static final String DEVICES = "https://push.example/apps/com.renvolin.android.islikely/devices";

    /**
     * Shared by every test in the class, so state posted by one test stays for the rest.
     */
    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 is passed to StandInServer; the data path is relative to the working directory.
        server = new StandInServer(new File("stubs/data"), 0).start();
        server.pointAppHere();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Blocking fetch whose bytes are decoded as UTF-8 before JSON parsing.
     */
    private static String fetch(String url) {
        return new String(new HttpRequest(url).fetchBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void eachPlaceGetsItsOwnForecastDatedFromToday() {
        // The two URLs differ only in LAT and LON, so the two cities show that the server picks
        // data by coordinates.
        JsonObject ridge = JsonParser.parseString(fetch(String.format(FEED, 40.02, -105.27))).getAsJsonObject();
        JsonObject harbor = JsonParser.parseString(fetch(String.format(FEED, 44.98, -93.26))).getAsJsonObject();
        assertEquals("Pine Ridge", ridge.getAsJsonObject("location").getAsJsonObject("@attributes").get("city").getAsString());
        assertEquals("Lake Harbor", harbor.getAsJsonObject("location").getAsJsonObject("@attributes").get("city").getAsString());
        // Today in the default time zone and the feed's MM/dd/yyyy form, so the first daily
        // summary must be dated from the current day.
        String today = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
        assertEquals(today, ridge.getAsJsonObject("location").getAsJsonObject("daily_summaries")
                .getAsJsonArray("daily_summary").get(0).getAsJsonObject().get("summary_date").getAsString());
    }

    @Test
    public void placeWithoutDataIsAnError() throws Exception {
        // A one-element array lets the anonymous callback write the outcome; null means neither
        // callback has run yet.
        final String[] result = new String[1];
        new HttpRequest(String.format(FEED, 10.0, 10.0)).get(new HttpRequest.ResponseCallback() {
            public void onSuccess(byte[] response) {
                result[0] = "success";
            }

            public void onError() {
                result[0] = "error";
            }
        });
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round; a
        // timeout leaves null and fails the assertion.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("error", result[0]);
    }

    /**
     * Sends one request and waits like the forecast test. A failure yields an empty JsonObject, so
     * null means a timeout and an empty object means a failure.
     */
    private static JsonObject push(String method, String url, JsonObject body) throws Exception {
        final JsonObject[] result = new JsonObject[1];
        PushRequest request = new PushRequest(method, url);
        // The GETs below pass a null body.
        request.setBody(body);
        request.executeAsync(new PushRequest.ResponseListener() {
            public void onSuccess(byte[] response) {
                result[0] = JsonParser.parseString(new String(response, StandardCharsets.UTF_8)).getAsJsonObject();
            }

            public void onFailure(PushRequest req) {
                result[0] = new JsonObject();
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void postedDeviceIsReadBackOverHttps() throws Exception {
        JsonObject device = new JsonObject();
        device.addProperty("name", "Current Location");
        device.addProperty("tileName", "LLG1528302401");
        // The server answers the POST with the new device's id, used in the paths that follow.
        String id = push("POST", DEVICES, device).get("id").getAsString();
        JsonObject location = new JsonObject();
        location.addProperty("name", "Pine Ridge");
        // A location posted under the device must appear in its locations array when the device is
        // read back.
        push("POST", DEVICES + "/" + id + "/locations", location);
        JsonObject read = push("GET", DEVICES + "/" + id, null);
        assertEquals("LLG1528302401", read.get("tileName").getAsString());
        assertEquals("Pine Ridge", read.getAsJsonArray("locations").get(0).getAsJsonObject().get("name").getAsString());
        // An unknown id fails, so push returns the empty object.
        assertTrue(push("GET", DEVICES + "/unknown", null).entrySet().isEmpty());
    }
}
