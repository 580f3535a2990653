/*
 * Saves a calendar event entered in the event layout, after checking it against events already
 * stored. On click it reads the adapter's start and end calendars. The event is rejected if its
 * end is not after its start, or if it overlaps a stored event whose key starts with the encoded
 * activity name. A valid event replaces any edited original in the "IL-Events" store. It is then
 * sent to the remote service when a user id is known, may queue a Facebook story and may insert a
 * device calendar entry, and is tracked in analytics. The layout's dismiss listener runs
 * afterwards whether or not the event was saved.
 */
package unnamed;

import com.google.gson.JsonObject;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import com.renvolin.android.islikely.main.fragments.home.bottomBar.calendar.WDTIsLikelyCalendarEventLayout;
import com.valteno.android.common.application.WDTBaseApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Listener for the add event button
 */
public final class AddEventClickListener implements View.OnClickListener  {
    /**
     * Calendar layout housing the event displays
     */
    final WDTIsLikelyCalendarEventLayout eventLayout;

    /**
     * Reference initialization
     * @param eventLayout calendar layout view to instance
     */
    public AddEventClickListener(
            final WDTIsLikelyCalendarEventLayout eventLayout) {
        this.eventLayout = eventLayout;
    }

    @Override
    public void onClick(final View view) {
        // The adapter holds the form state read below: start and end calendars, activity name and
        // type, eventParams, and event. When event is non-null it is treated as the stored event
        // being edited: it is skipped in the overlap check and removed before saving.
        final CalendarEventAdapter adapter =
                WDTIsLikelyCalendarEventLayout.getAdapter(eventLayout);
        final long startTime = TimeUtils
                .toMillis(adapter.startCalendar);
        final long endTime = TimeUtils
                .toMillis(adapter.endCalendar);
        // Cleared either by a non-positive duration (else branch) or by the first overlap found.
        boolean valid = true;
        //check for overlap
        UserEventCache.getInstance();
        final String activityName = adapter.activityName;
        final JsonObject curEvent = adapter.event;
        // Strictly greater: a start equal to the end, for example both 1000, goes to the else
        // branch and is rejected.
        if (endTime > startTime) {
            final JsonObject events = UserEventCache.loadEvents();
            // Keys are matched by prefix against the URI-encoded name, so every stored key
            // beginning with that text is checked.
            final String name = Uri.encode(activityName);
            for (String key : JsonTreeUtils.keySet(events)) {
                if (key.startsWith(name)) {
                    final JsonObject event = JsonTreeUtils.getObject(events, key);
                    // don't consider this current event
                    if (curEvent == null || !curEvent.equals(event)) {
                        final long eventStart = JsonTreeUtils
                                .getLong(event, "start");
                        final long eventEnd = JsonTreeUtils.getLong(event, "end");
                        // Worked example with a stored event from 10 to 20. A new event from 15 to
                        // 25 fails because its start lies inside. One from 10 to 20 fails on the
                        // equal start, and one from 5 to 30 fails because the stored start lies
                        // inside. One from 20 to 30 passes every test, so events that only touch
                        // end to start are allowed.
                        if ((startTime > eventStart && startTime < eventEnd)
                            || (endTime > eventStart
                                && endTime < eventEnd)
                            || (startTime == eventStart)
                            || (endTime == eventEnd)
                            || (eventStart > startTime
                                && eventStart < endTime)
                            || (eventEnd > startTime
                                && eventEnd < endTime)) {
                            valid = false;
                            break;
                        }
                    }
                }
            }
        } else {
            valid = false;
        }
        //add event
        if (valid) {
            final String activity = adapter.activityName;
            final JsonObject params = adapter.eventParams;
            final JsonObject oldEvent = adapter.event;

            // The store is reloaded here and then modified and saved as a whole.
            final JsonObject events = UserEventCache.loadEvents();
            final String name = Uri.encode(activity);

            // On edit, the old entry is removed under the key built from its original start. If
            // the start time changed, the old key would otherwise remain beside the new one.
            if (oldEvent != null) {
                final String oldKey = UserEventCache.buildEventKey(activity,
                        JsonTreeUtils.getLong(oldEvent, "start"));
                events.remove(oldKey);
            }
            final String key = UserEventCache.buildEventKey(activity,
                    JsonTreeUtils.getLong(params, "start"));
            // If the key already exists, Gson's JsonObject.add replaces its value, so one activity
            // can hold only one event per start time.
            events.add(key, params);
            PrefsStore.save(events, "IL-Events");
            PrefsStore.apply();
            final String userId = FacebookManager.getInstance()
                    .userId;
            // The event is already saved locally at this point; the remote call happens only when
            // a user id is present.
            if (userId != null) {
                String urlStr = String.format(
                        "https://service.example/%s", "event");
                HttpRequest eventRequest = new HttpRequest(urlStr);

                eventRequest.addQueryParam("userId", userId);
                eventRequest.addQueryParam("activity", name);
                // An edit sends both the original and the new range with PUT, so the service can
                // find the old entry. A new event sends only start_date and end_date via post.
                if (oldEvent != null) {
                    final long origStart = JsonTreeUtils.getLong(oldEvent,
                            "start");
                    final long origEnd = JsonTreeUtils.getLong(oldEvent, "end");
                    final long newStart = JsonTreeUtils.getLong(params, "start");
                    final long newEnd = JsonTreeUtils.getLong(params, "end");

                    eventRequest.addQueryParam("start_date", Long.toString(origStart));
                    eventRequest.addQueryParam("end_date", Long.toString(origEnd));
                    eventRequest.addQueryParam("new_start_date", Long.toString(newStart));
                    eventRequest.addQueryParam("new_end_date", Long.toString(newEnd));
                    eventRequest.method = "PUT";

                    eventRequest.execute(null);
                } else {
                    final long startDate = JsonTreeUtils.getLong(params, "start");
                    final long endDate = JsonTreeUtils.getLong(params, "end");

                    eventRequest.addQueryParam("start_date", Long.toString(startDate));
                    eventRequest.addQueryParam("end_date", Long.toString(endDate));
                    eventRequest.post(null);
                }
            }
            //Facebook integration
            if (JsonTreeUtils.getBoolean(adapter.eventParams, "postToFB")) {
                final Date startDate = TimeUtils
                        .toDate(adapter.startCalendar);
                final SimpleDateFormat dateFormat =
                        new SimpleDateFormat("EEEE, LLLL d, yyyy", Locale.US);
                final String dateString = dateFormat.format(startDate);
                // The lowercased activity type is shared by the icon path and the open graph URL.
                final String titleSlug =
                        adapter.activityType.toLowerCase(Locale.US);
                final String title = String.format("%s on %s",
                        adapter.activityName, dateString);
                final String icon = String.format(
                        "http://service.example/img/openGraphIcons/%s.png",
                        titleSlug);
                final int year = adapter.startCalendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so March (2) becomes 3. With %02d in the URL it is
                // written as "03", and day 7 as "07".
                final int month = adapter.startCalendar.get(Calendar.MONTH) + 1;
                final int day =
                        adapter.startCalendar.get(Calendar.DAY_OF_MONTH);
                final String url = String.format(Locale.US,
                        "http://service.example/openGraph/%s/%d/%02d/%02d",
                        titleSlug, year, month, day);

                JsonObject object = new JsonObject();
                object.addProperty("title", title);
                object.addProperty("image", icon);
                object.addProperty("url", url);

                final FacebookManager facebookManager =
                        FacebookManager.getInstance();

                JsonObject story = new JsonObject();
                story.add("object", object);
                story.addProperty("objectPath", "me/objects/your_namespace:activity");
                story.addProperty("actionPath", "me/your_namespace:is_likely_to_go");

                // The story is only queued on the FacebookManager here; it is not posted by this
                // method.
                facebookManager.pendingStories.add(story);
            }
            // create a cal event
            if (JsonTreeUtils.getBoolean(adapter.eventParams, "createCal")) {
                String appName = WDTBaseApplication.getInstance()
                        .getAppName();
                final Date start = TimeUtils.toDate(adapter.startCalendar);
                final Date end = TimeUtils.toDate(adapter.endCalendar);

                // creates the calendar event
                final CalendarHelper calHelper =
                        CalendarHelper.getInstance();
                final String eventTitle = adapter.activityName;
                final long startMS = start.getTime();
                final long endMS = end.getTime();
                final long calId = calHelper.calendarId;
                // The insert is skipped when the helper's calendarId still equals its
                // defaultCalendarId.
                if (calId != CalendarHelper.defaultCalendarId) {
                    // insert event to calendar
                    final ContentResolver cr = WDTBaseApplication.getInstance()
                            .getContentResolver();
                    final ContentValues values = new ContentValues();
                    values.put(CalendarContract.Events.CALENDAR_ID, calId);
                    // DTSTART and DTEND are epoch milliseconds from the adapter calendars. The
                    // zone is the device default.
                    values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    values.put(CalendarContract.Events.DTSTART, startMS);
                    values.put(CalendarContract.Events.DTEND, endMS);
                    values.put(CalendarContract.Events.TITLE, eventTitle);

                    // The description is set only when the application reports a name.
                    if (appName != null) {
                        values.put(CalendarContract.Events.DESCRIPTION, appName);
                    }
                    final CalendarHelper.CalendarQueryHandler queryHandler =
                            new CalendarHelper.CalendarQueryHandler(cr,
                                    null);
                    // The insert goes through the query handler with token 0 and a null cookie, so
                    // no result is used here.
                    queryHandler.startInsert(0, null, CalendarContract.Events.CONTENT_URI, values);
                }
            }

            // Tracked only for valid events, after the local save.
            final Analytics analytics = Analytics.getInstance();
            analytics.trackEvent("Calendar Event Added", null);
        }
        // The dismiss runs outside the valid branch, so a rejected event also closes the layout.
        if (WDTIsLikelyCalendarEventLayout.getDismissListener(eventLayout) != null) {
            WDTIsLikelyCalendarEventLayout.getDismissListener(eventLayout).onDismiss();
        }
    }
}
