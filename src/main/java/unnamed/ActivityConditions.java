/*
 * Loads every activity's settings from the bundled plists and the prefs store, and keeps the
 * user's activity order up to date. For each place it then colours every activity's forecast hour
 * by hour: each enabled parameter is good, fair or poor, the hour is coloured from those parameter
 * colours, and a day from its hours. initialize must run before getInstance returns anything.
 * computeConditions must run for a place before its colours are read; until then the getters give
 * null or all cool gray.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.dataManager.model.HourlySummary;
import com.valteno.android.common.location.WDTMapLocation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The outdoor activities and the weather each needs. The settings start from the asset
 * defaultActivities.plist and are kept in the prefs store under "activitySettings"; the order of
 * the activities is kept under "activityIdsOrdered". computeConditions judges, for a place's
 * hourly forecast, whether each activity's weather is likely: per parameter, per hour and per
 * day, as colour resources (good, fair, poor; cool gray where a parameter is not judged).
 */
public final class ActivityConditions {

    /**
     * Eight compass points, 45 degrees apart and starting at north, so index times 45 is the
     * point's bearing.
     */
    private static final String[] WIND_POINTS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    /**
     * Null until initialize finishes; getSelectedActivityName and callers of getInstance need it
     * set.
     */
    private static ActivityConditions instance;

    /** Activity id (its iconName) to its settings. */
    public HashMap<String, ConditionItem<String, Object>> settings;

    /** Weather parameter id to its name and unit (asset conditions.plist). */
    public HashMap<String, Object> conditions;

    /** Place (its category) to activity id to date to time to parameter id (and "hour") to colour. */
    private final HashMap<String, HashMap<String, HashMap<String, HashMap<String, HashMap<String, Integer>>>>> results =
            new HashMap<String, HashMap<String, HashMap<String, HashMap<String, HashMap<String, Integer>>>>>();

    private ActivityConditions() {
    }

    public static ActivityConditions getInstance() {
        return instance;
    }

    /**
     * Loads the settings; needs the prefs store. Activities the defaults hold and the saved
     * settings lack are added, and appended to the saved order.
     */
    public static void initialize(Context context) {
        // Everything is built on this local object and published only at the end, so getInstance
        // never sees a half-loaded instance.
        ActivityConditions loaded = new ActivityConditions();
        // A LinkedHashMap keeps the plist order, and ids that appear only in the saved JSON go
        // after it.
        loaded.settings = new LinkedHashMap<String, ConditionItem<String, Object>>();
        loaded.conditions = new HashMap<String, Object>();
        try {
            InputStream stream = context.getAssets().open("defaultActivities.plist");
            for (Object activity : new PlistParser(stream).rootArray) {
                ConditionItem<String, Object> item = ConditionItem.from((Map<?, ?>) activity);
                // Keyed by iconName, which is also the id that the order list and the prefs use.
                loaded.settings.put((String) item.get("iconName"), item);
            }
            stream.close();
            stream = context.getAssets().open("conditions.plist");
            loaded.conditions.putAll(ConditionItem.from(new PlistParser(stream).rootDict));
            stream.close();
        } catch (IOException e) {
            // After a read error, loading goes on with whatever was read, so settings or
            // conditions may be partial or empty.
            Logger.error();
        }
        String saved = PrefsStore.getString("activitySettings");
        if (saved != null) {
            Map<String, Map<String, Object>> savedSettings = new Gson().fromJson(saved,
                    new TypeToken<LinkedHashMap<String, Map<String, Object>>>() {}.getType());
            for (Map.Entry<String, Map<String, Object>> e : savedSettings.entrySet()) {
                // A saved entry replaces the whole default entry for its id; the defaults and the
                // saved values are not merged field by field.
                loaded.settings.put(e.getKey(), ConditionItem.from(e.getValue()));
            }
        }
        String[] savedOrder = PrefsStore.getStringArray("activityIdsOrdered");
        ArrayList<String> order = new ArrayList<String>();
        if (savedOrder != null) {
            order.addAll(Arrays.asList(savedOrder));
        }
        // Ids missing from the saved order are added at its end, in settings order, so a newly
        // bundled activity shows up last.
        for (String id : loaded.settings.keySet()) {
            if (!order.contains(id)) {
                order.add(id);
            }
        }
        // The merged order is written back on every start, even when nothing was added.
        PrefsStore.save(order, "activityIdsOrdered");
        PrefsStore.apply();
        // Published last, after the prefs writes.
        instance = loaded;
    }

    /** The live settings of the activity: editors change them in place. */
    public ConditionItem getActivityConfig(String id) {
        // Returns the stored object itself, so changes a caller makes to it change what
        // computeConditions later uses.
        return settings.get(id);
    }

    public String getActivityName(String id) {
        ConditionItem<String, Object> config = settings.get(id);
        return config == null ? null : (String) config.get("name");
    }

    /** The selected activity, or the first enabled one in the user's order. */
    public static String getSelectedActivity() {
        // The fallback choice is not saved, so it is worked out again on each call until
        // setSelectedActivity stores an id.
        String selected = PrefsStore.getString("selectedActivity");
        if (selected == null && instance != null) {
            for (String id : PrefsStore.getStringArray("activityIdsOrdered")) {
                // A missing or non-Boolean enabled value counts as disabled. If no activity is
                // enabled, the result is null.
                if (Boolean.TRUE.equals(instance.settings.get(id).get("enabled"))) {
                    return id;
                }
            }
        }
        return selected;
    }

    public static void setSelectedActivity(String id) {
        // Note the argument order: the value comes first, then the key.
        PrefsStore.putString(id, "selectedActivity");
        PrefsStore.apply();
    }

    public static String getSelectedActivityName() {
        return instance.getActivityName(getSelectedActivity());
    }

    /** Judges every activity against the place's hourly forecast, as FeedRepository holds it. */
    public void computeConditions(WDTMapLocation location) {
        // Maps a date to its list of hourly summaries for the place's category.
        HashMap<String, List<HourlySummary>> byDate = FeedRepository.getInstance().hourlySummaries.get(location.category);
        if (byDate == null) {
            // With no forecast for the place, any colours computed earlier for it are kept as they
            // were.
            return;
        }
        // Built from scratch and swapped in at the end, so readers see either the old set of
        // colours or the new one, never a mix.
        HashMap<String, HashMap<String, HashMap<String, HashMap<String, Integer>>>> place =
                new HashMap<String, HashMap<String, HashMap<String, HashMap<String, Integer>>>>();
        for (Map.Entry<String, ConditionItem<String, Object>> activity : settings.entrySet()) {
            HashMap<String, HashMap<String, HashMap<String, Integer>>> dates =
                    new HashMap<String, HashMap<String, HashMap<String, Integer>>>();
            for (Map.Entry<String, List<HourlySummary>> day : byDate.entrySet()) {
                HashMap<String, HashMap<String, Integer>> hours = new HashMap<String, HashMap<String, Integer>>();
                for (HourlySummary hour : day.getValue()) {
                    // The key is the part after the space in the local time, e.g. "14:00:00",
                    // which is the form getParamIcons callers pass.
                    hours.put(hour.time_local().split(" ")[1], judgeHour(activity.getValue(), hour));
                }
                dates.put(day.getKey(), hours);
            }
            place.put(activity.getKey(), dates);
        }
        results.put(location.category, place);
    }

    private static HashMap<String, Integer> judgeHour(ConditionItem<String, Object> activity, HourlySummary hour) {
        HashMap<String, Integer> colors = new HashMap<String, Integer>();
        // temp_F starts gray and only gets a colour if an ideal condition names temp_F.
        colors.put("temp_F", R.color.cool_gray);
        int good = 0;
        int poor = 0;
        // Counts the parameters that got a real colour; cool gray ones are left out of both the
        // good count and this total.
        int judged = 0;
        for (Object o : (List<?>) activity.get("idealConditions")) {
            ConditionItem<?, ?> condition = (ConditionItem<?, ?>) o;
            String paramId = condition.get("paramId").toString();
            int color = judgeParam(condition, paramId, hour);
            colors.put(paramId, color);
            if (color != R.color.cool_gray) {
                judged++;
                good += color == R.color.likely_good ? 1 : 0;
                poor += color == R.color.likely_poor ? 1 : 0;
            }
        }
        ConditionItem<?, ?> idealTime = (ConditionItem<?, ?>) activity.get("idealTime");
        // The hour of day as a number, e.g. "07:00:00" gives 7.
        int hourOfDay = Integer.parseInt(hour.time_local().split(" ")[1].split(":")[0]);
        // The range is inclusive: with currentMin 6 and currentMax 18, both 06:00 and 18:00 are in
        // time and 19:00 is not. A disabled or missing idealTime allows every hour.
        boolean inTime = idealTime == null || !Boolean.TRUE.equals(idealTime.get("enabled"))
                || (hourOfDay >= Integer.parseInt(idealTime.get("currentMin").toString())
                        && hourOfDay <= Integer.parseInt(idealTime.get("currentMax").toString()));
        int hourColor;
        // An hour outside the ideal time is gray whatever its parameters show.
        if (!inTime) {
            hourColor = R.color.cool_gray;
        } else if (poor > 0) {
            hourColor = R.color.likely_poor;
        } else if (good == judged) {
            hourColor = R.color.likely_good;
        } else {
            hourColor = R.color.likely_fair;
        }
        colors.put("hour", hourColor);
        return colors;
    }

    /** Good inside the chosen range, fair within a tenth of the whole range outside it, else poor. */
    private static int judgeParam(ConditionItem<?, ?> condition, String paramId, HourlySummary hour) {
        // A missing enabled value counts as disabled, and the parameter shows gray.
        if (!Boolean.TRUE.equals(condition.get("enabled"))) {
            return R.color.cool_gray;
        }
        if (paramId.equals("wnd_dir")) {
            String degrees = hour.wnd_dir_degs();
            // A blank direction cannot be placed on the compass, so it is left unjudged.
            if (degrees.isEmpty()) {
                return R.color.cool_gray;
            }
            // Rounds to the nearest point: 100 degrees gives 2.22, rounded to 2, which is E. 350
            // degrees gives 7.78, rounded to 8, and 8 mod 8 is 0, which is N.
            String point = WIND_POINTS[(int) Math.round(Double.parseDouble(degrees) / 45.0) % 8];
            // currentValues holds the chosen compass points; any other direction is poor, and
            // there is no fair band for wind direction.
            return ((List<?>) condition.get("currentValues")).contains(point) ? R.color.likely_good : R.color.likely_poor;
        }
        String text = hour.get(paramId);
        // A parameter that the hour's data lacks is left unjudged rather than counted as poor.
        if (text == null || text.isEmpty()) {
            return R.color.cool_gray;
        }
        double value = Double.parseDouble(text);
        double min = Double.parseDouble(condition.get("currentMin").toString());
        double max = Double.parseDouble(condition.get("currentMax").toString());
        // span is the width of the parameter's whole scale, and a tenth of it sets the fair band.
        double span = Double.parseDouble(condition.get("absoluteMax").toString())
                - Double.parseDouble(condition.get("absoluteMin").toString());
        // The chosen range includes both of its ends.
        if (value >= min && value <= max) {
            return R.color.likely_good;
        }
        double off = value < min ? min - value : value - max;
        // With a chosen range of 60 to 80 on a 0 to 100 scale, the fair band is 10: a value of 85
        // (5 outside) is fair, and 95 (15 outside) is poor.
        return off <= span / 10 ? R.color.likely_fair : R.color.likely_poor;
    }

    private HashMap<String, HashMap<String, HashMap<String, Integer>>> datesFor(WDTMapLocation location, String id) {
        // Null when computeConditions has not run for the place's category, or when the activity
        // id is unknown.
        HashMap<String, HashMap<String, HashMap<String, HashMap<String, Integer>>>> place = results.get(location.category);
        return place == null ? null : place.get(id);
    }

    /** Date ("yyyy-MM-dd") to colour: good with a good hour, fair with a fair one, else poor. */
    public HashMap<String, Integer> getSummaryIcons(WDTMapLocation location, String id) {
        HashMap<String, HashMap<String, HashMap<String, Integer>>> dates = datesFor(location, id);
        if (dates == null) {
            return null;
        }
        HashMap<String, Integer> icons = new HashMap<String, Integer>();
        for (Map.Entry<String, HashMap<String, HashMap<String, Integer>>> day : dates.entrySet()) {
            // A day starts poor and improves. The first good hour ends the search, and a fair hour
            // raises the day to fair. A day with no hours stays poor.
            int color = R.color.likely_poor;
            for (HashMap<String, Integer> hour : day.getValue().values()) {
                // Every stored hour map holds "hour", which judgeHour always puts, so this
                // unboxing has a value.
                if (hour.get("hour") == R.color.likely_good) {
                    color = R.color.likely_good;
                    break;
                }
                if (hour.get("hour") == R.color.likely_fair) {
                    color = R.color.likely_fair;
                }
            }
            icons.put(day.getKey(), color);
        }
        return icons;
    }

    /** Parameter id to colour for one hour ("HH:mm:ss"); temp_F and every parameter are present. */
    public HashMap<String, Integer> getParamIcons(WDTMapLocation location, String id, String date, String time) {
        HashMap<String, HashMap<String, HashMap<String, Integer>>> dates = datesFor(location, id);
        // Falls through to the gray map when the place, the date or the time has no stored
        // colours.
        HashMap<String, Integer> hour = dates == null || dates.get(date) == null ? null : dates.get(date).get(time);
        if (hour == null) {
            hour = new HashMap<String, Integer>();
            hour.put("temp_F", R.color.cool_gray);
            // The fallback is built from the activity's current idealConditions, so it has the
            // same keys a computed hour would have, minus "hour".
            for (Object o : (List<?>) settings.get(id).get("idealConditions")) {
                hour.put(((ConditionItem<?, ?>) o).get("paramId").toString(), R.color.cool_gray);
            }
        }
        return hour;
    }

    public int getHourlyIcon(WDTMapLocation location, String id, String date, String time) {
        // The fallback map has no "hour" key, so an hour with no computed colours comes out cool
        // gray.
        Integer color = getParamIcons(location, id, date, time).get("hour");
        return color == null ? R.color.cool_gray : color;
    }
}
