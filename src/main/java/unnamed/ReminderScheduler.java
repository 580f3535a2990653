package unnamed;

import com.valteno.android.common.location.WDTMapLocation;

/**
 * Keeps the forecasts of the reminder places fresh while reminders are on; when a forecast
 * arrives, the main screen works out the conditions and schedules the reminders.
 */
public final class ReminderScheduler {

    private static ReminderScheduler instance;

    public static ReminderScheduler getInstance() {
        if (instance == null) {
            instance = new ReminderScheduler();
        }
        return instance;
    }

    public void fetchData() {
        if (PrefsStore.getBoolean("kLKLYRemindersSettingsEnabled")) {
            for (WDTMapLocation location : LocationManager2.getReminderLocations()) {
                FeedRepository.getInstance().getFeed(location);
            }
        }
    }
}
