/*
 * Exercises FeedRepository's weather cache end to end: getFeed either answers from the cache or
 * returns null and fetches in the background, and the outcome reaches the listener that each test
 * installs, whose ready and failed counters the tests wait on. Waiting goes through await, which
 * lets Host.run proceed in 500 ms steps until a condition holds. Because the repository comes from
 * getInstance, every place gets a fresh category key and the listener is cleared after each test.
 * The last two tests turn to RssFeedParser on a saved photo feed and to the RSS TestActivity,
 * checking what it logs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvolin.android.islikely.Host;
import com.renvolin.android.islikely.dataManager.model.HourlySummary;
import com.valteno.android.common.location.WDTMapLocation;
import com.valteno.android.common.rss.TestActivity;
import com.valteno.android.common.rss.WDTRSSFeedRecord;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** The weather feed cache, the photo feed parser and the RSS test screen, against the stand-in server's example data. */
@RunWith(RobolectricTestRunner.class)
public class WeatherFeedTest {

    /**
     * Made in start and stopped in stop; await gives it time through the static Host.run.
     */
    private Host host;
    /**
     * Taken from getInstance, so the cache and the listener field can outlive a test; place and
     * stop keep tests from seeing each other's entries and callbacks.
     */
    private final FeedRepository repo = FeedRepository.getInstance();
    /**
     * Count onFeedReady and onFeedFailed calls; JUnit makes a new test instance per test, so each
     * test starts both at zero.
     */
    private final AtomicInteger ready = new AtomicInteger();
    private final AtomicInteger failed = new AtomicInteger();

    @Before
    public void start() throws Exception {
        host = new Host();
        // Replaces whatever listener the repository held; stop sets it back to null so that
        // fetches finishing after a test count nowhere.
        repo.listener = new FeedRepository.FeedListener() {
            public void onFeedFailed() {
                failed.incrementAndGet();
            }

            public void onFeedReady(WDTMapLocation location) {
                ready.incrementAndGet();
            }
        };
    }

    @After
    public void stop() {
        repo.listener = null;
        host.stop();
    }

    /** A place under a cache key of its own, so no other test's entry answers for it. */
    private static WDTMapLocation place(double lat, double lon) {
        WDTMapLocation place = WDTMapLocation.fromCoordinates("test", lat, lon);
        // The nanoTime suffix makes the key differ even for equal coordinates, as with the 40.02,
        // -105.27 places of two tests.
        place.category = "weather-test-" + System.nanoTime();
        return place;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 40 rounds of 500 ms, so a condition has about 20 seconds to become true before
        // the assertion below fails with "timed out".
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Host.run(Duration.ofMillis(500));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String iso(String usDate) throws Exception {
        // Turns the feed's MM/dd/yyyy dates into the yyyy-MM-dd form that getDailySummary and
        // getHourlySummaries are asked with here.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(usDate));
    }

    @Test
    public void feedIsSplitIntoDailyAndHourlySummariesAsServed() throws Exception {
        WDTMapLocation ridge = place(40.02, -105.27);
        // A first request for a place misses and returns null; the fetch that it starts reports
        // through onFeedReady.
        assertNull(repo.getFeed(ridge));
        await(() -> ready.get() == 1);
        // The raw feed is fetched from the server a second time to compare the parsed summaries
        // against; Locale.US keeps the point as the decimal sign in LAT and LON.
        byte[] body = new HttpRequest(String.format(Locale.US,
                "http://weather.example/feeds/forecast/mega.php?FORMAT=json&LAT=%5.2f&LON=%5.2f&UNITS=us", 40.02, -105.27)).fetchBytes();
        JsonObject served = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("location");
        JsonArray days = served.getAsJsonObject("daily_summaries").getAsJsonArray("daily_summary");
        JsonArray hours = served.getAsJsonObject("hourly_summaries").getAsJsonArray("hourly_summary");

        for (int d = 0; d < days.size(); d++) {
            JsonObject day = days.get(d).getAsJsonObject();
            String date = iso(day.get("summary_date").getAsString());
            assertEquals(day.get("max_temp_F").getAsString(), repo.getDailySummary(ridge, date).max_temp_F());
            assertEquals(day.get("pop").getAsString(), repo.getDailySummary(ridge, date).pop());
            ArrayList<HourlySummary> list = repo.getHourlySummaries(ridge, date);
            assertNotNull(date, list);
            // the first date holds the next 24 hours; each later date its own hours, in order
            List<JsonObject> expected = new ArrayList<JsonObject>();
            for (int h = 0; h < hours.size(); h++) {
                JsonObject hour = hours.get(h).getAsJsonObject();
                if (d == 0 ? h < 24 : hour.get("time_local").getAsString().startsWith(date)) {
                    expected.add(hour);
                }
            }
            // The date is the assertion message, so a failure names the day whose hour count
            // differs.
            assertEquals(date, expected.size(), list.size());
            for (int h = 0; h < list.size(); h++) {
                assertEquals(expected.get(h).get("time_local").getAsString(), list.get(h).time_local());
                assertEquals(expected.get(h).get("temp_F").getAsString(), list.get(h).temp_F());
            }
        }
    }

    @Test
    public void cacheAnswersWithinThreeMinutesAndRefetchesAfter() throws Exception {
        WDTMapLocation harbor = place(44.98, -93.26);
        repo.getFeed(harbor);
        await(() -> ready.get() == 1);
        // Once fetched, the feed is answered at once from the cache.
        assertNotNull(repo.getFeed(harbor));
        // Three seconds pass; any second fetch in that time would raise ready to 2.
        Host.run(Duration.ofSeconds(3));
        assertEquals("no fetch while the feed is fresh", 1, ready.get());

        // lastFetchTime is private, so reflection reaches it to age the entry without waiting.
        Field field = FeedRepository.class.getDeclaredField("lastFetchTime");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        HashMap<String, Long> fetched = (HashMap<String, Long>) field.get(repo);
        // 181000 ms back is one second past three minutes (180000 ms), just enough for isStale to
        // report true.
        fetched.put(harbor.category, System.currentTimeMillis() - 181000L);
        assertTrue(repo.isStale(harbor));
        // A stale entry is still returned while the refetch it starts runs, so the caller does not
        // see null.
        assertNotNull("the stale feed still answers", repo.getFeed(harbor));
        await(() -> ready.get() == 2);
        // The refetch records a new fetch time, so the entry counts as fresh again.
        assertTrue(!repo.isStale(harbor));
    }

    @Test
    public void placeWithoutFeedFailsAndIsTriedAgain() throws Exception {
        WDTMapLocation nowhere = place(10.0, 10.0);
        // No feed exists for these coordinates, so the fetch fails and nothing is cached.
        assertNull(repo.getFeed(nowhere));
        await(() -> failed.get() == 1);
        // as the activity's retry does: asked again after a failure, the cache asks the server again
        assertNull(repo.getFeed(nowhere));
        await(() -> failed.get() == 2);
        // The place never yields a feed, so neither attempt may reach onFeedReady.
        assertEquals(0, ready.get());
    }

    @Test
    public void feedOfFewerThan24HoursIsFetchedUnderACommaDecimalLocale() throws Exception {
        // a server of its own, whose Pine Ridge forecast holds 10 hours
        File data = Files.createTempDirectory("few-hours").toFile();
        JsonObject feed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/places/pine-ridge.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray hours = feed.getAsJsonObject("location").getAsJsonObject("hourly_summaries").getAsJsonArray("hourly_summary");
        // Removing index 10 again and again drops entries from the end until exactly 10 remain.
        while (hours.size() > 10) {
            hours.remove(10);
        }
        new File(data, "places").mkdir();
        Files.write(Paths.get(data.getPath(), "places", "pine-ridge.json"), feed.toString().getBytes(StandardCharsets.UTF_8));
        StandInServer few = new StandInServer(data, 0).start();
        few.pointAppHere();
        // Locale's default is JVM-wide, so it is restored in finally; otherwise later tests would
        // run under German number formatting.
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // 40,02 where English writes 40.02
        try {
            WDTMapLocation ridge = place(40.02, -105.27);
            repo.getFeed(ridge);
            // Waits for either outcome, so a failed fetch shows up as ready being 0 instead of as
            // a time-out.
            await(() -> ready.get() + failed.get() > 0);
            assertEquals(1, ready.get());
            // The part of time_local before the space is the date of the first hour, which is the
            // key getHourlySummaries takes.
            String first = repo.getFeed(ridge).location.hourly_summaries.hourly_summary_list.get(0).time_local().split(" ")[0];
            // With only 10 hours served, the first date's list holds all 10 instead of 24.
            assertEquals(10, repo.getHourlySummaries(ridge, first).size());
        } finally {
            Locale.setDefault(device);
            few.stop();
        }
    }

    @Test
    public void rssFeedBecomesRecords() throws Exception {
        byte[] feed = Files.readAllBytes(Paths.get("stubs/data/photos/hiking_phone.xml"));
        List<WDTRSSFeedRecord> records = new RssFeedParser("http://unused.example/", null).parse(feed);
        assertEquals(2, records.size());
        WDTRSSFeedRecord second = records.get(1);
        assertEquals("Hiking photo 2", second.title);
        assertEquals("http://photos.example/photos/hiking2.html", second.link);
        assertEquals("Trail view 2", second.description);
        // In these records the author field carries each item's image URL.
        assertEquals("http://photos.example/photos/hiking2.png", second.author);
        assertEquals("http://photos.example/photos/hiking1.png", records.get(0).author);

        // A truncated document makes parse return null instead of a partial list.
        assertNull(new RssFeedParser("http://unused.example/", null).parse("<rss><channel><item>".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void rssTestScreenLogsEachItemOfItsFeed() throws Exception {
        // setup takes the activity through create, start and resume, after which its feed is
        // loaded and logged.
        Robolectric.buildActivity(TestActivity.class).setup();
        // Four log lines under the TestActivity tag are expected; the two checked below must be
        // among them.
        await(() -> ShadowLog.getLogsForTag("TestActivity").size() == 4);
        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TestActivity")) {
            logged.add(item.msg);
        }
        assertTrue(logged.contains("- Snow expected in the foothills"));
        assertTrue(logged.contains("- Clear skies for the weekend"));
    }
}
