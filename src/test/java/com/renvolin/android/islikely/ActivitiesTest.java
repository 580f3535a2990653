package com.renvolin.android.islikely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.renvolin.android.islikely.dataManager.reminders.WDTIsLikelyRemindersDialogActivity;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.ui.RangeSeekBar;
import com.renvolin.android.islikely.ui.WDTActivityButtonLayout;
import com.mobeta.android.dslv.DragSortListView;
import com.valteno.android.common.application.WDTApplicationStateService;
import com.valteno.android.common.location.WDTMapLocation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ActivityConditions;
import unnamed.CalendarHelper;
import unnamed.FacebookManager;
import unnamed.ImageCache;
import unnamed.JsonTreeUtils;
import unnamed.LocationEncoder;
import unnamed.LocationManager2;
import unnamed.PrefsStore;

/** The activities jobs through the running main screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /** Stored values the jobs change; put back after each test, since the store outlives it. */
    private static final String[] KEYS = {"activitySettings", "activityIdsOrdered", "selectedActivity", "IL-Events",
            "activityPhotoMapping", "kLKLYRemindersSettingsEnabled", "kLKLYRemindersSettingsDate",
            "kLKLYRemindersSettingsDayBefore", "reminderLocations", "savedLocations"};
    private final Map<String, Object> saved = new HashMap<String, Object>();
    private Host host;
    private IsLikelyMainActivity activity;

    @Before
    public void start() throws Exception {
        for (String key : KEYS) {
            saved.put(key, ((SharedPreferences) ReflectionHelpers.getStaticField(PrefsStore.class, "prefs")).getAll().get(key));
        }
        host = new Host();
        activity = host.startMainScreen().get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.02); // Pine Ridge
        fix.setLongitude(-105.27);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        if (shown("Skip") != null) {
            press("Skip");
        }
        for (int s = 0; s < 30 && (activity.mapLocation == null
                || unnamed.FeedRepository.getInstance().getFeed(activity.mapLocation) == null); s++) {
            Host.run(Duration.ofSeconds(1));
        }
        Host.run(Duration.ofSeconds(2));
    }

    @After
    public void stop() {
        host.stop();
        FacebookManager.getInstance().userId = null;
        ReflectionHelpers.setStaticField(CalendarHelper.class, "instance", null);
        for (String key : KEYS) {
            Object value = saved.get(key);
            if (value == null) {
                PrefsStore.remove(key);
            } else if (value instanceof Boolean) {
                PrefsStore.putBoolean((Boolean) value, key);
            } else {
                PrefsStore.putString((String) value, key);
            }
        }
        PrefsStore.apply();
    }

    @Test
    public void activitiesAreListedInTheUsersOrderAndADragReordersThem() throws Exception {
        press("Activities");
        DragSortListView list = (DragSortListView) activity.findViewById(R.id.activityListView);
        List<String> order = Arrays.asList(PrefsStore.getStringArray("activityIdsOrdered"));
        assertEquals(names(order), rows(list));

        list.moveItem(0, 2); // the first row dropped on the third
        Host.run(Duration.ofSeconds(1));
        List<String> moved = new ArrayList<String>(order);
        moved.add(2, moved.remove(0));
        assertEquals(moved, Arrays.asList(PrefsStore.getStringArray("activityIdsOrdered")));
        assertEquals(names(moved), rows(list));

        // Leaving the tab puts the bottom bar's buttons in the new order.
        press("Places");
        List<String> enabled = new ArrayList<String>();
        for (String id : moved) {
            if (Boolean.TRUE.equals(ActivityConditions.getInstance().getActivityConfig(id).get("enabled"))) {
                enabled.add(id);
            }
        }
        assertEquals(enabled, barButtons());
    }

    @Test
    public void editedSettingsOfAnActivityAreSavedWhenTheTabIsLeft() throws Exception {
        press("Activities");
        press("Hiking");
        assertEquals("Hiking", ((TextView) activity.findViewById(R.id.settings_back_button)).getText().toString());
        View panel = activity.findViewById(R.id.settings_back_button).getRootView();
        RangeSeekBar<?> temperature = bar(R.id.temp_row);
        drag(temperature, 0.0f, 0.5f); // the low end to the middle of -20..120
        switchOf(R.id.humidity_row).performClick();
        panel.findViewWithTag("N").performClick(); // wind from the north no longer suits
        press("Places");

        JsonObject hiking = JsonTreeUtils.getObject(PrefsStore.getJsonObject("activitySettings"), "hiking");
        Map<String, JsonObject> conditions = new HashMap<String, JsonObject>();
        for (com.google.gson.JsonElement e : hiking.getAsJsonArray("idealConditions")) {
            conditions.put(e.getAsJsonObject().get("paramId").getAsString(), e.getAsJsonObject());
        }
        assertEquals("50", conditions.get("temp_F").get("currentMin").getAsString());
        assertEquals("85", conditions.get("temp_F").get("currentMax").getAsString());
        assertTrue(conditions.get("rh_pct").get("enabled").getAsBoolean());
        assertEquals("[\"NE\",\"E\",\"SE\",\"S\",\"SW\",\"W\",\"NW\"]",
                conditions.get("wnd_dir").get("currentValues").toString());
    }

    @Test
    public void bottomBarButtonsAreColouredByHowLikelyTheActivityIs() throws Exception {
        // Camping suits any hour: the next hour at Pine Ridge (61F, 10% rain, 8 mph) is fine.
        assertEquals(R.color.likely_good, status("camping"));
        // Nothing suits once the temperature range is pulled down to the bottom.
        press("Activities");
        press("Camping");
        RangeSeekBar<?> temperature = bar(R.id.temp_row);
        drag(temperature, 0.5f, 0.0f);
        drag(temperature, 1.0f, 0.0f);
        press("Places");
        assertEquals(R.color.likely_poor, status("camping"));

        // A tap on a button selects its activity and shows its name.
        bar().get("camping").performClick();
        Host.run(Duration.ofSeconds(2));
        assertEquals("camping", PrefsStore.getString("selectedActivity"));
        assertTrue(bar().get("camping").label.isShown());

        // Hidden in its settings, the activity leaves the bar and the first one left is selected.
        press("Activities");
        switchOf(0).performClick();
        press("Places");
        assertFalse(bar().containsKey("camping"));
        String first = barButtons().get(0);
        assertEquals(first, PrefsStore.getString("selectedActivity"));
        assertTrue(bar().get(first).label.isShown());
    }

    @Test
    public void aPickedPhotoIsKeptForTheActivityAndShownOnTheHomeScreen() throws Exception {
        String id = ActivityConditions.getSelectedActivity();
        String name = ActivityConditions.getInstance().getActivityName(id);
        Robolectric.setupContentProvider(Gallery.class, "media");
        press("Settings");
        press("Photos");
        ViewGroup row = (ViewGroup) shown(name).getParent();
        row.getChildAt(1).performClick(); // the plus beside the name
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        for (int i = 0; i < 20 && row.getChildAt(2).getVisibility() != View.VISIBLE; i++) {
            Host.run(Duration.ofSeconds(1)); // the picture is read in the background
        }
        Host.run(Duration.ofSeconds(3));

        assertEquals(Gallery.PATH, PrefsStore.getMap("activityPhotoMapping").get(id));
        assertEquals(View.VISIBLE, row.getChildAt(2).getVisibility()); // the box that removes it
        assertNotNull(ImageCache.load("activityPhotos", id + "_large"));
        assertTrue(ShadowToast.shownToastCount() == 0);
        ImageView home = (ImageView) activity.findViewById(R.id.photo_image_view);
        assertEquals(ImageCache.load("activityPhotos", id + "_large").getWidth(),
                ((BitmapDrawable) home.getDrawable()).getBitmap().getWidth());

        row.getChildAt(2).performClick();
        Host.run(Duration.ofSeconds(1));
        assertEquals("", PrefsStore.getMap("activityPhotoMapping").get(id));
        assertEquals(View.GONE, row.getChildAt(2).getVisibility());
    }

    /** The device's image store: one picture, kept as a file. */
    public static final class Gallery extends ContentProvider {
        static final String PATH = new File("stubs/data/photos/hiking1.png").getAbsolutePath();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {PATH});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aReminderIsSetForTheChosenTimeAndPlaceAndShownWhenDue() throws Exception {
        press("Settings");
        press("Reminders");
        assertNotNull(shown("No saved places yet."));
        // A place saved while the screen is open joins its list.
        WDTMapLocation place = WDTMapLocation.fromCoordinates("Pine Ridge", 40.02, -105.27);
        place.category = LocationEncoder.encodeCoordinates(40.02, -105.27);
        ArrayList<WDTMapLocation> places = WDTMapLocation.decodeAll(PrefsStore.getString("savedLocations"));
        places.add(place);
        PrefsStore.putString(WDTMapLocation.encodeAll(places), "savedLocations");
        PrefsStore.apply();
        LocationManager2.getInstance().refreshLocations();
        Host.run(Duration.ofSeconds(1));
        View row = (View) shown("Pine Ridge").getParent();

        press("Remind me of likely activities");
        press("Day of at 7:00 AM");
        TimePicker picker = (TimePicker) activity.findViewById(R.id.time_picker);
        picker.setHour(21);
        picker.setMinute(30);
        assertNotNull(shown("Day of at 9:30 PM"));
        row.findViewById(R.id.location_reminder_switch).performClick();
        press("Reminders"); // back: the settings take effect

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
        assertFalse(set.isEmpty());
        ShadowAlarmManager.ScheduledAlarm first = set.get(0);
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(21 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
            first = alarm.getTriggerAtMs() < first.getTriggerAtMs() ? alarm : first;
        }
        // Camping suits the whole day at Pine Ridge.
        String body = shadowOf(first.operation).getSavedIntent()
                .getStringExtra("com.valteno.android.islikely.reminders.EXTRA_BODY_TEXT");
        assertTrue(body, body.matches("(.*, )?Camping.* likely .* at Pine Ridge"));

        // Due while the app is away: a notification.
        first.operation.send();
        Host.run(Duration.ofSeconds(1));
        NotificationManager notes = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(body, shadowOf(shadowOf(notes).getNotification(0)).getContentText().toString());
        // Due while it is in front: a message over it.
        Robolectric.buildService(WDTApplicationStateService.class).create().bind();
        first.operation.send();
        Host.run(Duration.ofSeconds(1));
        Intent due = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity message = Robolectric.buildActivity(WDTIsLikelyRemindersDialogActivity.class, due).setup().get();
        Host.run(Duration.ofSeconds(1));
        ArrayList<View> found = new ArrayList<View>();
        ((DialogFragment) message.getFragmentManager().findFragmentByTag("dialogfragment_notification")).getDialog()
                .getWindow().getDecorView().findViewsWithText(found, body, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void aPlannedEventIsSavedSentAndPutInTheCalendarThenEditedAndDeleted() throws Exception {
        Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        Calendars.added.clear();
        ReflectionHelpers.setStaticField(CalendarHelper.class, "instance", null);
        CalendarHelper.getInstance(); // as at the app's start, with the device's calendar there
        FacebookManager.getInstance().userId = "ann";
        String name = ActivityConditions.getSelectedActivityName();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        long ten = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date + " 10:00").getTime();
        withTag(date).performClick(); // the day's hours
        Host.run(Duration.ofSeconds(2));

        // A long press on an hour plans the activity then, with an entry in the device's calendar.
        withTag(date + " 10:00:00").performLongClick();
        Host.run(Duration.ofSeconds(2));
        assertNotNull(shown("10:00 AM"));
        calendarBox().performClick();
        press("OK");
        JsonObject event = JsonTreeUtils.getObject(PrefsStore.getJsonObject("IL-Events"), Uri.encode(name) + "-" + date + "+10:00:00");
        assertEquals(ten + 3600000L, event.get("end").getAsLong());
        assertEquals(Arrays.asList(sent("ann", name, ten, ten + 3600000L)), events());
        ContentValues entry = Calendars.added.get(0);
        assertEquals(Long.valueOf(3), entry.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals(Long.valueOf(ten), entry.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(name, entry.getAsString(CalendarContract.Events.TITLE));
        assertEquals(TimeZone.getDefault().getID(), entry.getAsString(CalendarContract.Events.EVENT_TIMEZONE));
        assertEquals(Arrays.asList(true, false), highlighted(date, 10, 11));

        // Opened again, it shows as stored; it now ends at noon.
        withTag(date + " 10:00:00").performLongClick();
        Host.run(Duration.ofSeconds(2));
        assertTrue(calendarBox().isChecked());
        press("11:00 AM");
        ((TimePicker) shownOf(TimePicker.class)).setHour(12);
        press("OK");
        assertEquals(Arrays.asList(sent("ann", name, ten, ten + 7200000L)), events());
        assertEquals(Arrays.asList(true, true, false), highlighted(date, 10, 11, 12));

        // Opened from its second hour, it shows its own times, and it can be deleted.
        withTag(date + " 11:00:00").performLongClick();
        Host.run(Duration.ofSeconds(2));
        assertNotNull(shown("10:00 AM"));
        assertNotNull(shown("12:00 PM"));
        press("Delete reminder");
        assertEquals("{}", PrefsStore.getString("IL-Events"));
        assertTrue(events().isEmpty());
        assertEquals(Arrays.asList(false, false), highlighted(date, 10, 11));
    }

    /** The device's calendar provider: one primary calendar, id 3; it keeps the events added. */
    public static final class Calendars extends ContentProvider {
        static final List<ContentValues> added = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {3L, 1, 1, CalendarContract.Calendars.CAL_ACCESS_OWNER});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            added.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(added.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theEventListOfADayOpensPickersMovesTheEndAlongAndCancelKeepsNothing() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        withTag(date).performClick();
        Host.run(Duration.ofSeconds(2));
        press("Add Event");
        assertNotNull(shown(ActivityConditions.getSelectedActivityName()));
        assertNotNull(shown("Starts"));
        View start = (View) shown("12:00 AM").getParent();
        assertNotNull(shown("1:00 AM"));

        ((View) start.findViewById(R.id.date_button)).performClick();
        Host.run(Duration.ofSeconds(1));
        assertNotNull(shownOf(DatePicker.class));
        press("12:00 AM");
        ((TimePicker) shownOf(TimePicker.class)).setHour(9);
        Host.run(Duration.ofSeconds(1));
        assertNotNull(shown("9:00 AM"));
        assertNotNull(shown("10:00 AM")); // the end follows a start moved past it

        String events = PrefsStore.getString("IL-Events");
        press("Cancel");
        assertEquals(null, shown("Starts"));
        assertEquals(events, PrefsStore.getString("IL-Events"));
        assertTrue(events().isEmpty());
    }

    // ---- helpers

    private CheckBox calendarBox() {
        return (CheckBox) ((View) shown("Add to calendar").getParent()).findViewById(R.id.create_check);
    }

    /** What the events server holds. */
    private List<Map<String, String>> events() {
        return ReflectionHelpers.getField(host.server, "events");
    }

    private static Map<String, String> sent(String user, String name, long start, long end) {
        Map<String, String> event = new HashMap<String, String>();
        event.put("userId", user);
        event.put("activity", Uri.encode(name));
        event.put("start_date", String.valueOf(start));
        event.put("end_date", String.valueOf(end));
        return event;
    }

    /** Whether the day's hourly rows at these hours show as planned. */
    private List<Boolean> highlighted(String date, int... hours) {
        List<Boolean> marks = new ArrayList<Boolean>();
        for (int hour : hours) {
            View row = withTag(String.format(Locale.US, "%s %02d:00:00", date, hour));
            marks.add(((ColorDrawable) row.getBackground()).getColor() == activity.getResources().getColor(R.color.hourly_highlight));
        }
        return marks;
    }

    /** The shown view tagged with this text. */
    private View withTag(String tag) {
        return find(tag, null);
    }

    private View shownOf(Class<?> type) {
        return find(null, type);
    }

    private View find(String tag, Class<?> type) {
        ArrayList<View> all = new ArrayList<View>();
        all.add(activity.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View view = all.get(i);
            if (view.isShown() && (tag != null ? tag.equals(view.getTag()) : type.isInstance(view))) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    all.add(((ViewGroup) view).getChildAt(c));
                }
            }
        }
        throw new AssertionError("nothing shown is " + (tag != null ? "tagged " + tag : type.getSimpleName()));
    }

    private HashMap<String, WDTActivityButtonLayout> bar() {
        return IsLikelyMainActivity.getHomeFragment(activity).bottomBar.buttonsByIcon;
    }

    private int status(String id) {
        WDTActivityButtonLayout button = bar().get(id);
        int color = ((ColorDrawable) button.getBackground()).getColor();
        for (int res : new int[] {R.color.likely_good, R.color.likely_fair, R.color.likely_poor, R.color.cool_gray}) {
            if (activity.getResources().getColor(res) == color) {
                return res;
            }
        }
        return 0;
    }

    private List<String> barButtons() {
        ViewGroup bar = IsLikelyMainActivity.getHomeFragment(activity).bottomBar.buttonContainer;
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            ids.add(((WDTActivityButtonLayout) bar.getChildAt(i)).activityKey);
        }
        return ids;
    }

    private static List<String> names(List<String> ids) {
        List<String> names = new ArrayList<String>();
        for (String id : ids) {
            names.add(ActivityConditions.getInstance().getActivityName(id));
        }
        return names;
    }

    private static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.title_item)).getText().toString());
        }
        return rows;
    }

    /** The range bar of a settings row. */
    private RangeSeekBar<?> bar(int rowId) {
        View row = activity.findViewById(R.id.settings_back_button).getRootView().findViewById(rowId);
        return (RangeSeekBar<?>) ((ViewGroup) row.findViewById(R.id.slider_container)).getChildAt(0);
    }

    /** The switch of a settings row (0: the activity's own switch). */
    private View switchOf(int rowId) {
        View root = activity.findViewById(R.id.settings_back_button).getRootView();
        return rowId == 0 ? root.findViewById(R.id.activity_status_switch)
                : root.findViewById(rowId).findViewById(R.id.settings_row_switch);
    }

    /** Drags a finger along a range bar from one fraction of its width to another (0 and 1 are its ends). */
    private static void drag(View bar, float from, float to) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        float width = bar.getWidth();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * width, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to * width, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to * width, y, 0));
        Host.run(Duration.ofSeconds(1));
    }

    private View shown(String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().trim().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** Taps the shown view that reads the text: its own listener, its row in a list, or the view holding it. */
    private void press(String text) throws InterruptedException {
        View view = shown(text);
        assertNotNull("nothing shown reads " + text, view);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() || v.isClickable()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        Host.run(Duration.ofSeconds(2));
    }
}

