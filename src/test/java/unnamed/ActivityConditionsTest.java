/*
 * Feeds a hand-made hourly forecast into FeedRepository under a place's category and a hand-made
 * rule set into ActivityConditions. It then reads back the colours that computeConditions gives
 * per parameter, per hour and per day. Both singletons are changed directly and cleaned up in
 * finally. The expected colours follow from the rules: good in range, fair a little outside, poor
 * further out or on a wind not allowed. A disabled parameter, an hour outside the time window or a
 * missing hour is neutral gray. Each day takes its best hour.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.dataManager.model.HourlySummary;
import com.valteno.android.common.location.WDTMapLocation;

import java.util.*;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How likely an activity's weather is, per parameter, hour and day, for a place's forecast. */
@RunWith(RobolectricTestRunner.class)
public class ActivityConditionsTest {

    @Test
    public void hoursAreJudgedByRangesChecksAndTimeAndDaysByTheirBestHour() {
        ActivityConditions conditions = ActivityConditions.getInstance();
        // 7 to 18 o'clock; 45-85F on -20..120 (a tenth is 14F); humidity not asked; wind from S or SW.
        conditions.settings.put("rules", ConditionItem.from(new Gson().fromJson("{idealTime:{enabled:true,currentMin:7,currentMax:18},"
                + "idealConditions:[{paramId:temp_F,enabled:true,absoluteMin:-20,absoluteMax:120,currentMin:45,currentMax:85},"
                + "{paramId:rh_pct,enabled:false,absoluteMin:0,absoluteMax:100,currentMin:20,currentMax:80},"
                + "{paramId:wnd_dir,enabled:true,currentValues:[S,SW]}]}", Map.class)));
        // Keys are dates and must match the date part of each hour's time_local.
        HashMap<String, List<HourlySummary>> days = new HashMap<String, List<HourlySummary>>();
        // A tenth of the range is 14F, so 90F (5F over 85) stays within it and is fair, while 110F
        // (25F over) does not and is poor.
        days.put("2030-01-01", hours("2030-01-01", "10 60 200", "11 90 200", "12 110 200", "05 60 200", "13 60 0"));
        // Day two: 35F is 10F under 45, within 14F, so its best hour is fair; 10F is 35F under and
        // poor.
        days.put("2030-01-02", hours("2030-01-02", "11 35 225", "12 10 225"));
        // Day three has only a poor hour, so the day is poor.
        days.put("2030-01-03", hours("2030-01-03", "12 10 200"));
        WDTMapLocation place = WDTMapLocation.fromCoordinates("Rules", 1, 1);
        // The category is the key FeedRepository stores forecasts under, so computeConditions
        // reads the injected days.
        place.category = "rules-tile";
        FeedRepository.getInstance().hourlySummaries.put(place.category, days);
        // The singletons outlive this test, so finally removes both entries whatever the
        // assertions do.
        try {
            conditions.computeConditions(place);
            // Humidity is disabled in the rules, so it comes back gray even though 50 lies inside
            // 20-80.
            HashMap<String, Integer> ten = conditions.getParamIcons(place, "rules", "2030-01-01", "10:00:00");
            assertEquals(List.of(R.color.likely_good, R.color.cool_gray, R.color.likely_good),
                    List.of(ten.get("temp_F"), ten.get("rh_pct"), ten.get("wnd_dir")));
            // In range; 5F over; 25F over; before 7 o'clock; wind from the north.
            assertEquals(List.of(R.color.likely_good, R.color.likely_fair, R.color.likely_poor, R.color.cool_gray, R.color.likely_poor),
                    Stream.of("10", "11", "12", "05", "13").map(h -> conditions.getHourlyIcon(place, "rules", "2030-01-01", h + ":00:00")).toList());
            // Each day takes its best hour: day one's 10 o'clock hour is good despite its fair and
            // poor hours.
            HashMap<String, Integer> summary = conditions.getSummaryIcons(place, "rules");
            assertEquals(List.of(R.color.likely_good, R.color.likely_fair, R.color.likely_poor),
                    List.of(summary.get("2030-01-01"), summary.get("2030-01-02"), summary.get("2030-01-03")));
            // An hour without a forecast is neutral in every parameter the callers read.
            assertEquals(R.color.cool_gray, conditions.getParamIcons(place, "rules", "2030-01-09", "10:00:00").get("wnd_dir").intValue());
        } finally {
            FeedRepository.getInstance().hourlySummaries.remove(place.category);
            conditions.settings.remove("rules");
        }
    }

    /** Hours as "HH tempF windDegrees", the rest as in a feed. */
    private static List<HourlySummary> hours(String date, String... hours) {
        List<HourlySummary> list = new ArrayList<HourlySummary>();
        for (String hour : hours) {
            // v holds hour, temperature and wind degrees, so each entry must have all three.
            String[] v = hour.split(" ");
            // Gson's lenient parsing accepts the single quotes and bare names; every other field
            // is the same in each hour, so only time, temperature and wind vary.
            list.add(new Gson().fromJson(String.format("{time_local:'%s %s:00:00',temp_F:%s,wnd_dir_degs:%s,rh_pct:50,pop:10,"
                    + "app_temp_F:60,sky_cov_pct:20,wnd_spd_mph:5,press_change_next_hour_mb:0}", date, v[0], v[1], v[2]), HourlySummary.class));
        }
        return list;
    }
}
