/*
 * Finds, once per process, the calendar that events are written to. getInstance starts an async
 * query of the calendars and returns at once; the listener fills in calendarId when the cursor
 * comes back. Until then, and when no calendar qualifies, calendarId is defaultCalendarId.
 */
package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.valteno.android.common.application.WDTBaseApplication;

/**
 * Finds the device calendar that planned events are added to: the primary one, else the first
 * visible calendar the app may write to. calendarId stays defaultCalendarId until one is found.
 */
public final class CalendarHelper {

    public static final long defaultCalendarId = -1;

    private static CalendarHelper instance;

    /**
     * Written from the query callback, so a read right after the first getInstance usually still
     * sees the default.
     */
    public long calendarId = defaultCalendarId;

    public interface QueryListener {
        void onQueryComplete(Cursor cursor);
    }

    public static class CalendarQueryHandler extends AsyncQueryHandler {
        private final QueryListener listener;

        public CalendarQueryHandler(ContentResolver cr, QueryListener listener) {
            super(cr);
            this.listener = listener;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // The listener may only read the cursor during this call, because the cursor is closed
            // as soon as the call returns.
            if (listener != null) {
                listener.onQueryComplete(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static CalendarHelper getInstance() {
        if (instance == null) {
            instance = new CalendarHelper();
            // The query starts only when the instance is first made; later calls never search
            // again, even if nothing was found.
            instance.findCalendar();
        }
        return instance;
    }

    private void findCalendar() {
        QueryListener pick = new QueryListener() {
            public void onQueryComplete(Cursor cursor) {
                long visible = defaultCalendarId;
                // Column indexes follow the projection below: 0 is the id, 1 is primary, 2 is
                // visible and 3 is the access level.
                while (cursor != null && cursor.moveToNext()) {
                    if (cursor.getInt(1) == 1) {
                        // A primary calendar wins as soon as it is seen, even when a visible one
                        // came earlier; its visibility and access level are not checked.
                        calendarId = cursor.getLong(0);
                        return;
                    }
                    // Only the first visible calendar with at least contributor access is kept as
                    // the fallback.
                    if (visible == defaultCalendarId && cursor.getInt(2) == 1
                            && cursor.getInt(3) >= CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR) {
                        visible = cursor.getLong(0);
                    }
                }
                // Stays defaultCalendarId when the cursor is null or when nothing matched.
                calendarId = visible;
            }
        };
        // No selection and no sort order, so every calendar is returned in the provider's order,
        // and that order decides which fallback is taken first.
        new CalendarQueryHandler(WDTBaseApplication.getInstance().getContentResolver(), pick).startQuery(0, null,
                CalendarContract.Calendars.CONTENT_URI,
                new String[] {CalendarContract.Calendars._ID, CalendarContract.Calendars.IS_PRIMARY,
                        CalendarContract.Calendars.VISIBLE, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL},
                null, null, null);
    }
}
