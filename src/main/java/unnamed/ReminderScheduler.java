/*
 * Turns the likely days computed by ActivityConditions into alarms that broadcast to the reminders
 * receiver. When reminders are on, fetchData has the conditions recomputed for places whose feed
 * is already held, and then calls scheduleReminders. scheduleReminders always cancels every alarm
 * it set before. Unless reminders are off or the saved time cannot be parsed, it then sets one
 * RTC_WAKEUP alarm per place and likely day, each under its own request code. The request-code
 * counter exists only in this singleton.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.dataManager.reminders.WDTIsLikelyRemindersReceiver;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.WDTMapLocation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reminders of days when an activity's weather is likely. While reminders are on, the forecasts
 * of the reminder places are kept fresh; when one arrives, the main screen works out the
 * conditions and asks for the reminders again; changed settings take effect at once, with the
 * forecasts already held. One reminder goes off per place and day with a likely activity, at the
 * chosen time of that day (or of the day before).
 */
public final class ReminderScheduler {

    private static final String TICKER = "com.valteno.android.islikely.reminders.EXTRA_TICKER_TEXT";
    private static final String BODY = "com.valteno.android.islikely.reminders.EXTRA_BODY_TEXT";

    private static ReminderScheduler instance;

    /** How many alarms are set, under request codes 0 to scheduled - 1. */
    private int scheduled;

    public static ReminderScheduler getInstance() {
        if (instance == null) {
            instance = new ReminderScheduler();
            if (PrefsStore.getString("kLKLYRemindersSettingsDate") == null) {
                PrefsStore.putString("7:00 AM", "kLKLYRemindersSettingsDate");
                PrefsStore.apply();
            }
        }
        return instance;
    }

    public void fetchData() {
        if (PrefsStore.getBoolean("kLKLYRemindersSettingsEnabled")) {
            for (WDTMapLocation location : SavedPlacesManager.getReminderLocations()) {
                // A forecast already held is judged now; one still to come, when it arrives.
                if (FeedRepository.getInstance().getFeed(location) != null) {
                    ActivityConditions.getInstance().computeConditions(location);
                }
            }
        }
        scheduleReminders();
    }

    public void scheduleReminders() {
        Context context = WDTBaseApplication.getInstance();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A bare Intent still matches the earlier alarms, because PendingIntent matching ignores
        // extras, so only the receiver class and the request code have to agree.
        for (int code = 0; code < scheduled; code++) {
            alarms.cancel(reminderIntent(context, code, new Intent()));
        }
        // The counter restarts at 0, so each run hands out codes from the start again.
        scheduled = 0;
        if (!PrefsStore.getBoolean("kLKLYRemindersSettingsEnabled")) {
            // With reminders off, the call only cancels.
            return;
        }
        Calendar time = Calendar.getInstance();
        try {
            // Only the hour and minute of the parsed time are used later, e.g. "7:30 PM" gives 19
            // and 30.
            time.setTime(new SimpleDateFormat("h:mm a", Locale.US).parse(PrefsStore.getString("kLKLYRemindersSettingsDate")));
        } catch (ParseException e) {
            // An unparseable time leaves no alarms at all, since every earlier alarm was cancelled
            // above.
            return;
        }
        boolean dayBefore = PrefsStore.getBoolean("kLKLYRemindersSettingsDayBefore");
        ActivityConditions conditions = ActivityConditions.getInstance();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (WDTMapLocation location : SavedPlacesManager.getReminderLocations()) {
            // A TreeMap keyed by yyyy-MM-dd strings keeps the days in date order, so within a
            // place the request codes follow the calendar.
            TreeMap<String, ArrayList<String>> likelyByDay = new TreeMap<String, ArrayList<String>>();
            // Activities are visited in the saved order, which sets the order of names in each
            // reminder.
            for (String id : PrefsStore.getStringArray("activityIdsOrdered")) {
                HashMap<String, Integer> icons = conditions.getSummaryIcons(location, id);
                // Skips activities that have no summary icons or are not enabled in their config.
                if (icons == null || !Boolean.TRUE.equals(conditions.getActivityConfig(id).get("enabled"))) {
                    continue;
                }
                for (Map.Entry<String, Integer> day : icons.entrySet()) {
                    // Only days whose icon is the likely_good color count as likely.
                    if (day.getValue() == R.color.likely_good) {
                        if (!likelyByDay.containsKey(day.getKey())) {
                            likelyByDay.put(day.getKey(), new ArrayList<String>());
                        }
                        likelyByDay.get(day.getKey()).add(conditions.getActivityName(id));
                    }
                }
            }
            for (Map.Entry<String, ArrayList<String>> day : likelyByDay.entrySet()) {
                Calendar at = Calendar.getInstance();
                try {
                    at.setTime(dayFormat.parse(day.getKey()));
                } catch (ParseException e) {
                    continue;
                }
                // date captures the activity day before the time and the day-before shift are
                // applied, so the body names that day; since the parse gives midnight, seconds and
                // milliseconds stay 0.
                Date date = at.getTime();
                at.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
                at.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
                if (dayBefore) {
                    at.add(Calendar.DAY_OF_MONTH, -1);
                }
                // With dayBefore set, a likely day tomorrow is dropped once today's reminder time
                // has passed.
                if (at.getTimeInMillis() <= System.currentTimeMillis()) {
                    continue;
                }
                ArrayList<String> names = day.getValue();
                Intent intent = new Intent();
                // For example, ["Hiking", "Fishing"] gives the ticker "Hiking and more are
                // likely".
                intent.putExtra(TICKER, names.get(0) + (names.size() == 1 ? " is likely" : " and more are likely"));
                // Lists every name, e.g. "Hiking, Fishing are likely tomorrow at <place>" when
                // dayBefore is set.
                intent.putExtra(BODY, String.format(Locale.US, "%s %s likely %s at %s", android.text.TextUtils.join(", ", names),
                        names.size() == 1 ? "is" : "are",
                        dayBefore ? "tomorrow" : "on " + new SimpleDateFormat("EEEE, MMMM d", Locale.US).format(date),
                        location.name));
                // scheduled++ gives each alarm a distinct code, so FLAG_UPDATE_CURRENT never
                // overwrites an alarm set earlier in the same run.
                alarms.set(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), reminderIntent(context, scheduled++, intent));
            }
        }
    }

    /**
     * FLAG_UPDATE_CURRENT puts the new extras into an existing PendingIntent with the same code,
     * and FLAG_IMMUTABLE keeps the receiver from changing them.
     */
    private static PendingIntent reminderIntent(Context context, int code, Intent intent) {
        intent.setClass(context, WDTIsLikelyRemindersReceiver.class);
        return PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
