package com.renvolin.android.islikely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvolin.android.islikely.dataManager.model.HourlySummary;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyAlertsListFragment;
import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyAnimatedImageFragment;
import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyHomeFragment;
import com.valteno.android.common.rss.WDTRSSFeedRecord;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.ActivityConditions;
import unnamed.FeedRepository;
import unnamed.HttpRequest;
import unnamed.MoonPhaseFragment;

/** The home screen's jobs through the running main screen at Pine Ridge, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherHomeTest {

    /**
     * Reads the feed's summary_date, which is MM/dd/yyyy.
     */
    private static final SimpleDateFormat US = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    /**
     * Gives the yyyy-MM-dd form that day-card tags and moon dates use.
     */
    private static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private Host host;
    private ActivityController<IsLikelyMainActivity> controller;
    private IsLikelyMainActivity activity;
    private WDTIsLikelyHomeFragment home;
    /** The forecast the server serves for Pine Ridge ("location" object). */
    private JsonObject served;

    /** As Launch does: a location fix at Pine Ridge, the tutorial skipped, the forecast refresh. */
    @Before
    public void start() throws Exception {
        host = new Host();
        controller = host.startMainScreen();
        activity = controller.get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.02);
        fix.setLongitude(-105.27);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Skip is tapped only when it is shown, because Host.tap fails when nothing matches.
        if (!shown("Skip").isEmpty()) {
            Host.tap(activity, "Skip");
        }
        Host.run(Duration.ofMinutes(3));
        home = activity.homeFragment;
        // The refresh can finish after the three minutes, so this waits for the first day card to
        // read Today before reading fragment state.
        until(() -> !shown("Today").isEmpty());
        // The direct fetch uses the same coordinates and units as the fix, so it returns the same
        // forecast the app was served.
        served = fetch("http://weather.example/feeds/forecast/mega.php?FORMAT=json&LAT=40.02&LON=-105.27&UNITS=us").getAsJsonObject("location");
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Lets the main looper and the network work until done (or about 12 s have passed). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a condition that already holds returns at
        // once. Each round sleeps 100 ms and then runs Host.run for 250 ms, which sleeps another
        // 250 ms. That is 350 ms of real time and 250 ms of looper time a round, at most 100
        // rounds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            Host.run(Duration.ofMillis(250));
        }
    }

    private static JsonObject fetch(String url) {
        return JsonParser.parseString(new String(new HttpRequest(url).fetchBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private List<View> shown(String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // isShown is false when the view or any of its ancestors is not visible, so text inside
        // hidden panels is dropped.
        found.removeIf(v -> !v.isShown());
        return found;
    }

    /** The texts of the shown text views under a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // A hidden group stops the walk, so nothing beneath it is collected.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static String text(View parent, int id) {
        // Fails with a NullPointerException when the id is not under parent, and a
        // ClassCastException when the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private JsonArray days() {
        return served.getAsJsonObject("daily_summaries").getAsJsonArray("daily_summary");
    }

    /** The temperatures of the hours of a date in the feed the app fetched, as the hourly views print them. */
    private List<String> feedTemps(String isoDate) {
        List<String> temps = new ArrayList<String>();
        // Reads the feed the app cached in FeedRepository for its mapLocation, not the direct
        // fetch, so the hourly views are checked against the data they were built from.
        for (HourlySummary hour : FeedRepository.getInstance().getFeed(activity.mapLocation).location.hourly_summaries.hourly_summary_list) {
            if (hour.time_local().startsWith(isoDate)) {
                // The temperature gets the same ℉ sign that temps filters on.
                temps.add(hour.temp_F() + "\u2109");
            }
        }
        return temps;
    }

    private static List<String> temps(View view) {
        List<String> temps = texts(view);
        // Keeps only strings ending in ℉, which drops the time labels and any other text on the
        // page.
        temps.removeIf(t -> !t.endsWith("\u2109"));
        return temps;
    }

    /** The day cards of a summary show each served day in its own card. */
    private void assertDayCards(List<View> cards) throws Exception {
        // The cards list needs at least as many entries as the served days, or get(i) throws.
        for (int i = 0; i < days().size(); i++) {
            JsonObject day = days().get(i).getAsJsonObject();
            View card = cards.get(i);
            // The first card is labelled Today in place of its weekday name.
            assertEquals(i == 0 ? "Today" : day.get("day_of_week").getAsString(), text(card, R.id.day_label));
            assertEquals(day.get("max_temp_F").getAsString() + "\u2109", text(card, R.id.day_high_text));
            assertEquals(day.get("min_temp_F").getAsString() + "\u2109", text(card, R.id.day_low_text));
            assertEquals(day.get("pop").getAsString() + "% precip", text(card, R.id.day_precept_text));
            // The served MM/dd/yyyy date is reparsed and rewritten as yyyy-MM-dd, the form the
            // card keeps as its tag.
            assertEquals(ISO.format(US.parse(day.get("summary_date").getAsString())), card.getTag());
        }
    }

    @Test
    public void homeShowsTheForecastOfThePlace() throws Exception {
        assertEquals("LLG1528302401", activity.mapLocation.category);
        assertNotNull(FeedRepository.getInstance().getFeed(activity.mapLocation));
        assertDayCards(home.details.dayViews);
        assertEquals(served.getAsJsonObject("sfc_ob").get("temp_F").getAsString() + "\u2109",
                text(home.details.getView(), R.id.homeDetailsWeatherText));
    }

    @Test
    public void detailsPanelShowsConditionsDidYouKnowAndRadar() throws Exception {
        View details = home.details.getView();
        JsonObject ob = served.getAsJsonObject("sfc_ob");
        assertEquals("Wind from " + ob.get("wnd_dir").getAsString() + " @ " + ob.get("wnd_spd_mph").getAsString() + "mph",
                text(details, R.id.homeDetailsWeatherWind));
        // Feet are turned into whole miles by integer division: 52800 ft shows as 10 miles and
        // 7000 ft as 1 mile.
        assertEquals((Integer.parseInt(ob.get("visibility_ft").getAsString()) / 5280) + " miles", text(details, R.id.homeDetailsVisibility));
        // One leading zero is dropped, so a served 06:45 is expected on screen as 6:45.
        assertEquals(ob.get("sunrise_local").getAsString().replaceFirst("^0", ""), text(details, R.id.homeDetailsSunrise));
        // The fact file is picked by the name of the activity currently selected, so it follows
        // ActivityConditions.
        JsonObject fact = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/weather/didyouknow/"
                + ActivityConditions.getSelectedActivity() + ".json")), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(fact.get("title").getAsString(), text(details, R.id.homeDetailsTitleText));
        assertEquals(fact.get("content").getAsString(), text(details, R.id.homeDetailsFacebookContent));
        assertTrue(details.findViewById(R.id.homeDetailsFacebookContent).isShown());
        // The radar is checked only by the presence of the map thumbnail fragment under its tag.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("WDTIsLikelyMapThumbnailFragment"));
    }

    @Test
    public void dayCardOpensItsHourlyPage() throws Exception {
        // Card 1 is the first day after today.
        home.details.dayViews.get(1).performClick();
        Host.run(Duration.ofSeconds(3));
        String date = (String) home.details.dayViews.get(1).getTag();
        // The Add Event view carries the day's date at midnight as its tag.
        assertEquals(date + " 00:00:00", shown("Add Event").get(0).getTag());
        View page = activity.findViewById(R.id.hourly_forecast_container);
        // A day after today has all 24 hours in the feed.
        assertEquals(24, feedTemps(date).size());
        assertEquals(feedTemps(date), temps(page));
    }

    @Test
    public void landscapeShowsTenDaySummaryAndHourlyTable() throws Exception {
        // onConfigurationChanged is called directly, so the activity is not recreated and home
        // still refers to the live fragment.
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        Host.run(Duration.ofSeconds(3));
        assertNotNull(home.summaryFragment);
        assertDayCards(home.summaryFragment.dayViews);
        for (int i = 0; i < days().size(); i++) {
            // Every day card's pressure graph container holds exactly one chart view.
            assertEquals("pressure chart of day " + i, 1,
                    ((ViewGroup) home.summaryFragment.dayViews.get(i).findViewById(R.id.day_pressure_graph)).getChildCount());
        }

        home.summaryFragment.dayViews.get(2).performClick();
        Host.run(Duration.ofSeconds(3));
        assertNotNull(home.forecastFragment);
        String date = (String) home.summaryFragment.dayViews.get(2).getTag();
        assertEquals(feedTemps(date), temps(home.forecastFragment.getView()));

        // Loaded again with today (from this hour on), an hour with no label has no sunrise or sunset icon.
        home.forecastFragment.loadDay((String) home.summaryFragment.dayViews.get(0).getTag());
        ViewGroup times = (ViewGroup) home.forecastFragment.getView().findViewById(R.id.timeColumn);
        for (int i = 0; i < times.getChildCount(); i++) {
            TextView label = (TextView) ((ViewGroup) times.getChildAt(i)).getChildAt(0);
            // Child 0 of each row is its time label. Compound drawable 0 is the left one, which
            // must be empty whenever the label has no text.
            assertTrue(label.getText().length() > 0 || label.getCompoundDrawables()[0] == null);
        }
    }

    @Test
    public void moonCalendarShowsTheServedPhases() throws Exception {
        Host.tap(activity, "Moon");
        ListView list = (ListView) activity.findViewById(R.id.moon_phase_list);
        // List child 1 is the grid of the current month, so the wait lasts until that row exists.
        until(() -> list.getChildCount() > 1);
        JsonArray served = fetch("http://weather.example/feeds/moonphase.php?FORMAT=json&DAYSBACK=200&LAT=40.02&LON=-105.27")
                .getAsJsonObject("location").getAsJsonArray("day");
        List<String> names = Arrays.asList("New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous", "Full Moon",
                "Waning Gibbous", "Last Quarter", "Waning Crescent");
        int[] icons = {R.drawable.moon_phase_new_moon, R.drawable.moon_phase_waxing_crescent_moon, R.drawable.moon_phase_quarter_moon,
                R.drawable.moon_phase_waxing_gibbous_moon, R.drawable.moon_phase_full_moon, R.drawable.moon_phase_waning_gibbous_moon,
                R.drawable.moon_phase_last_quarter_moon, R.drawable.moon_phase_waning_crescent_moon};
        Calendar month = Calendar.getInstance();
        String today = ISO.format(month.getTime());
        // The first 8 characters, yyyy-MM-, pick out the served dates that fall in this month.
        String prefix = today.substring(0, 8);
        int checked = 0;
        GridView grid = (GridView) list.getChildAt(1);
        for (JsonElement e : served) {
            String date = e.getAsJsonObject().get("date").getAsString();
            String phase = e.getAsJsonObject().get("phase").getAsString();
            if (date.equals(today)) {
                assertEquals(phase, text(activity.getWindow().getDecorView(), R.id.moonPhaseLabel));
            }
            if (date.startsWith(prefix)) {
                int day = Integer.parseInt(date.substring(8));
                // The grid starts with blank cells for the weekdays before the 1st. For a month
                // whose 1st is a Wednesday (DAY_OF_WEEK 4), day 1 is cell 3 and day 10 is cell 12.
                View cell = grid.getChildAt(firstWeekday(month) - 1 + day - 1);
                assertEquals(String.valueOf(day), text(cell, R.id.moonPhaseDayLabel));
                Drawable icon = ((ImageView) cell.findViewById(R.id.moonPhaseDayIcon)).getDrawable();
                // The phase name chooses the icon by its index in names; a phase that is not in
                // that list gives index -1 and throws.
                assertEquals(date, icons[names.indexOf(phase)], shadowOf(icon).getCreatedFromResId());
                checked++;
            }
        }
        // Every day of the current month must have been served and checked exactly once.
        assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH), checked);

        // scrolled down month by month, each grid (rows are recycled) shows its own month's days
        for (int m = 1; m < 6; m++) {
            // Month grids sit at odd list positions 2m+1, with m counted from the current month,
            // so selecting 2m brings month m's grid into view just below.
            list.setSelection(2 * m);
            Host.run(Duration.ofSeconds(1));
            month.add(Calendar.MONTH, 1);
            // List children are only the visible rows, so the child index is the adapter position
            // minus the first visible position.
            GridView shown = (GridView) list.getChildAt(2 * m + 1 - list.getFirstVisiblePosition());
            // The grid's count is the month's days plus its leading blanks: 30 days starting on a
            // Wednesday give 30 + 3 = 33.
            assertEquals("month " + m, month.getActualMaximum(Calendar.DAY_OF_MONTH) + firstWeekday(month) - 1,
                    shown.getAdapter().getCount());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void moonFeedEndingLastMonthShowsThisMonthsDaysWithoutPhases() throws Exception {
        Host.tap(activity, "Moon");
        ListView list = (ListView) activity.findViewById(R.id.moon_phase_list);
        until(() -> list.getChildCount() > 1);
        // the server's answer, had its days ended on the last day of last month
        Calendar month = Calendar.getInstance();
        Calendar lastDay = (Calendar) month.clone();
        lastDay.set(Calendar.DAY_OF_MONTH, 1);
        // Setting the 1st and stepping back one day gives the last day of the previous month.
        lastDay.add(Calendar.DAY_OF_MONTH, -1);
        String feed = "{\"location\":{\"day\":[{\"date\":\"" + ISO.format(lastDay.getTime()) + "\",\"phase\":\"Full Moon\"}]}}";
        MoonPhaseFragment moon = (MoonPhaseFragment) activity.getFragmentManager().findFragmentByTag("WDTIsLikelyMoonPhaseFragment");
        // The fragment's own response callback is built by class name and handed the crafted
        // answer, in place of the server's.
        HttpRequest.ResponseCallback answer = ReflectionHelpers.callConstructor((Class<HttpRequest.ResponseCallback>)
                Class.forName("unnamed.MoonPhaseCallback"), ClassParameter.from(MoonPhaseFragment.class, moon));
        answer.onSuccess(feed.getBytes(StandardCharsets.UTF_8));
        Host.run(Duration.ofSeconds(1));
        // Cell firstWeekday - 1 holds day 1, just after the leading blanks.
        View cell = ((GridView) list.getChildAt(1)).getChildAt(firstWeekday(month) - 1);
        assertEquals("1", text(cell, R.id.moonPhaseDayLabel));
        // The feed has no day in this month, so the day keeps its label but gets no phase icon.
        assertNull(((ImageView) cell.findViewById(R.id.moonPhaseDayIcon)).getDrawable());
    }

    /**
     * DAY_OF_WEEK of the month's first day, 1 for Sunday through 7 for Saturday. The clone leaves
     * the caller's calendar unmoved.
     */
    private static int firstWeekday(Calendar month) {
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        return first.get(Calendar.DAY_OF_WEEK);
    }

    @Test
    public void alertsListShowsThePlacesAlertsAndTheirText() throws Exception {
        // The alert button counts both alerts served for the place.
        assertEquals(2, home.toggleADAlertButton.alertCount);
        activity.findViewById(R.id.toggle_ad_alert_button).performClick();
        Host.run(Duration.ofSeconds(3));
        assertEquals(1, shown("Tornado Warning").size());
        assertEquals(1, shown("Flash Flood Warning").size());

        ((View) shown("Flash Flood Warning").get(0).getParent()).performClick();
        String body = new String(Files.readAllBytes(Paths.get("stubs/data/alerttext/A1002.txt")), StandardCharsets.UTF_8).trim();
        // The alert's text comes in over the network, so the test waits until its body is shown.
        until(() -> !shown(body).isEmpty());
        assertEquals(1, shown(body).size());
        // Once the flood alert's text is open, the tornado row is no longer shown.
        assertEquals(0, shown("Tornado Warning").size());
    }

    @Test
    public void twoAlertRowsOpenAtOnceShowEachItsOwnText() throws Exception {
        WDTIsLikelyAlertsListFragment.AlertAdapter alerts = WDTIsLikelyHomeFragment.getAlertsListFragment(home).adapter;
        // Both rows are built directly from the adapter with no recycled view or parent. Each must
        // end up with its own alert's text, A1001 for the first and A1002 for the second.
        TextView first = (TextView) alerts.getChildView(0, 0, true, null, null);
        TextView second = (TextView) alerts.getChildView(1, 0, true, null, null);
        until(() -> first.getText().length() > 0 && second.getText().length() > 0);
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/data/alerttext/A1001.txt")), StandardCharsets.UTF_8).trim(),
                first.getText().toString().trim());
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/data/alerttext/A1002.txt")), StandardCharsets.UTF_8).trim(),
                second.getText().toString().trim());
    }

    @Test
    public void photoSlideshowShowsTheActivitysFeedPhotos() throws Exception {
        // Selecting fishing and then hiking makes hiking the current activity, so its photos are
        // requested.
        home.bottomBar.buttonsByIcon.get("fishing").performClick();
        home.bottomBar.buttonsByIcon.get("hiking").performClick();
        ImageView photo = (ImageView) activity.findViewById(R.id.photo_image_view);
        Drawable placeholder = photo.getDrawable();
        // The 64 px wide drawable is the placeholder shown until a served photo arrives.
        assertEquals(64, placeholder.getIntrinsicWidth());
        // Drawables are compared by reference, so any replacement ends the wait.
        until(() -> photo.getDrawable() != placeholder);

        @SuppressWarnings("unchecked")
        List<WDTRSSFeedRecord> records = WDTIsLikelyAnimatedImageFragment.getFeedRecords(home.photoFragment);
        assertEquals(2, records.size());
        assertEquals("http://photos.example/photos/hiking1.png", records.get(0).author);
        // The record's author field holds the photo URL, and the fragment maps hiking to the first
        // record's value.
        assertEquals(records.get(0).author, WDTIsLikelyAnimatedImageFragment.getFlickrIds(home.photoFragment).get("hiking"));
        assertNotEquals("a served photo replaced the placeholder", placeholder, photo.getDrawable());
        assertNotEquals(64, photo.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void photosArrivingWhileTheAppIsPausedWaitForItsReturn() throws Exception {
        home.bottomBar.buttonsByIcon.get("fishing").performClick();
        Host.run(Duration.ofSeconds(2));
        // Kept as a reference so the wait below ends when the fragment replaces its list, not when
        // the list's contents change.
        List<?> before = WDTIsLikelyAnimatedImageFragment.getFeedRecords(home.photoFragment);
        Map<?, ?> slides = WDTIsLikelyAnimatedImageFragment.getSlidePositions(home.photoFragment);
        // hiking's photos are asked for, and the app is left before they arrive
        home.bottomBar.buttonsByIcon.get("hiking").performClick();
        controller.pause();
        until(() -> WDTIsLikelyAnimatedImageFragment.getFeedRecords(home.photoFragment) != before);
        Object shown = slides.get("hiking");
        // Ten seconds of looper time while paused must leave hiking's slide position where it was.
        Host.run(Duration.ofSeconds(10));
        assertEquals("no slide while paused", shown, slides.get("hiking"));
        controller.resume();
        // Six seconds after resume must move the slide position away from the paused one.
        Host.run(Duration.ofSeconds(6));
        assertNotEquals("the slideshow runs again on return", shown, slides.get("hiking"));
    }
}
