/*
 * End-to-end Robolectric tests of the activities features on a running IsLikelyMainActivity. A
 * Host serves the app's backends. start() gives the device a location fix and waits for the
 * forecast feed. Each test then taps through the screens with press, longPress and drag, and
 * checks the prefs store, the events server's records, scheduled alarms, notifications or the
 * Device provider's inserts. freshInstall runs before and after every test, so stored keys and
 * singleton instances from one test do not reach the next. The finders walk the window's view tree
 * by shown text, tag or type.
 */
package com.renvolin.android.islikely;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.drawable.*;
import android.location.*;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.facebook.Session;
import com.google.gson.*;
import com.mobeta.android.dslv.DragSortListView;
import com.renvolin.android.islikely.dataManager.reminders.WDTIsLikelyRemindersDialogActivity;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.ui.*;
import com.valteno.android.common.application.WDTApplicationStateService;
import com.valteno.android.common.location.WDTMapLocation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import unnamed.*;

/** The activities jobs through the running main screen, at Pine Ridge. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /** Stored values the jobs change (the store outlives a test). */
    private static final String[] KEYS = {"activitySettings", "activityIdsOrdered", "selectedActivity", "IL-Events",
            "activityPhotoMapping", "kLKLYRemindersSettingsEnabled", "kLKLYRemindersSettingsDate",
            "kLKLYRemindersSettingsDayBefore", "reminderLocations", "savedLocations", "cachedUsers"};
    private Host host;
    private IsLikelyMainActivity activity;

    @Before
    public void start() throws Exception {
        // Cleared before the app starts, so it boots with default activities and no saved places.
        freshInstall();
        host = new Host();
        // startMainScreen returns a controller; get() is the created main activity.
        activity = host.startMainScreen().get();
        // A current network fix at 40.02, -105.27, handed to the shadow LocationManager as if the
        // device had reported it.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.02);
        fix.setLongitude(-105.27);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // A screen with Skip may appear at start. It is dismissed when shown, and start() carries
        // on either way.
        if (shown("Skip") != null) {
            press("Skip");
        }
        // The home screen counts as ready once the activity has a map location and FeedRepository
        // holds its feed. waitFor returns quietly on timeout, so a later assertion is what fails.
        waitFor(() -> activity.mapLocation != null && FeedRepository.getInstance().getFeed(activity.mapLocation) != null);
        idle(2);
    }

    @After
    public void stop() {
        host.stop();
        // Cleared again after the test, because the prefs store outlives a test.
        freshInstall();
    }

    /** As on a new install: those values gone, the singletons the jobs fill made again. */
    private static void freshInstall() {
        // Removes only the listed keys; any other stored values remain.
        Arrays.stream(KEYS).forEach(PrefsStore::remove);
        PrefsStore.apply();
        // Re-initialized after the keys are gone, so activity settings return to their defaults.
        ActivityConditions.initialize(RuntimeEnvironment.getApplication());
        for (Class<?> single : new Class<?>[] {FeedRepository.class, SavedPlacesManager.class, ReminderScheduler.class, CalendarHelper.class}) {
            // Nulling each class's static instance makes the next getInstance build a new one from
            // the emptied store, as SavedPlacesManager.getInstance does.
            ReflectionHelpers.setStaticField(single, "instance", null);
        }
        FacebookManager.getInstance().userId = null;
        Session.setActiveSession(null);
    }

    @Test
    public void activitiesAreListedInTheUsersOrderAndADragMovesOne() throws Exception {
        press("Activities");
        DragSortListView list = (DragSortListView) activity.findViewById(R.id.activityListView);
        // The stored id order is the expected source: the list must show each id's display name in
        // that order.
        List<String> order = new ArrayList<String>(Arrays.asList(PrefsStore.getStringArray("activityIdsOrdered")));
        assertEquals(names(order), each(list, v -> ((TextView) v.findViewById(R.id.title_item)).getText().toString()));
        // The test's copy gets the same remove-then-insert: [a, b, c, d] becomes [b, c, a, d].
        list.moveItem(0, 2); // the first row dropped on the third
        idle(1);
        order.add(2, order.remove(0));
        assertEquals(order, Arrays.asList(PrefsStore.getStringArray("activityIdsOrdered")));
        assertEquals(names(order), each(list, v -> ((TextView) v.findViewById(R.id.title_item)).getText().toString()));
        // Leaving the tab puts the bottom bar in the new order.
        press("Places");
        // The bar shows only some activities. Keeping just the bar's keys from the new order gives
        // the order its buttons must follow.
        order.retainAll(bar().keySet());
        assertEquals(order, barButtons());
    }

    @Test
    public void editedSettingsOfAnActivityAreSavedWhenTheTabIsLeft() throws Exception {
        press("Activities");
        press("Hiking");
        // The middle of -20..120 is (-20 + 120) / 2 = 50, the currentMin asserted below.
        drag(seekBar(R.id.temp_row), 0f, 0.5f); // the low end to the middle of -20..120
        // Toggles the humidity row's switch. The third condition's enabled is then expected to
        // read true.
        row(R.id.humidity_row, R.id.settings_row_switch).performClick();
        // Deselecting N leaves the seven other directions in currentValues, in the order asserted
        // below.
        activity.findViewById(R.id.direction_N).performClick(); // wind from the north no longer suits
        // Settings are saved when the tab is left, so the store is read only after switching tabs.
        press("Places");
        // Saved as listed in the defaults: temperature, ..., humidity third, ..., wind direction last.
        JsonArray hiking = JsonTreeUtils.getObject(PrefsStore.getJsonObject("activitySettings"), "hiking").getAsJsonArray("idealConditions");
        assertEquals(List.of("50", "85", "true", "[\"NE\",\"E\",\"SE\",\"S\",\"SW\",\"W\",\"NW\"]"), List.of(
                hiking.get(0).getAsJsonObject().get("currentMin").getAsString(), hiking.get(0).getAsJsonObject().get("currentMax").getAsString(),
                hiking.get(2).getAsJsonObject().get("enabled").toString(), hiking.get(7).getAsJsonObject().get("currentValues").toString()));
    }

    @Test
    public void bottomBarButtonsAreColouredByHowLikelyTheActivityIs() throws Exception {
        // Camping suits any hour, and the next one here (61F, 10% rain, 8 mph) suits it.
        assertTrue(shows("camping", R.color.likely_good));
        press("Activities");
        press("Camping");
        // Drags the thumb from the right end to the left, lowering the maximum temperature.
        drag(seekBar(R.id.temp_row), 1f, 0f); // 50F at most: the coolest hour (58F) is near enough
        press("Places");
        assertTrue(shows("camping", R.color.likely_fair));
        // A tap selects the activity and shows its name.
        bar().get("camping").performClick();
        idle(2);
        assertEquals("camping", ActivityConditions.getSelectedActivity());
        assertTrue(bar().get("camping").label.isShown());
    }

    @Test
    public void aPickedPhotoIsKeptForTheActivityAndShownOnTheHomeScreen() throws Exception {
        String id = ActivityConditions.getSelectedActivity();
        // Registers Device as the media provider, so a picked content URI resolves to a file path.
        Robolectric.setupContentProvider(Device.class, "media");
        press("Settings");
        press("Photos");
        ViewGroup row = (ViewGroup) shown(ActivityConditions.getInstance().getActivityName(id)).getParent();
        // In a photo row, child 1 is the plus view and child 2 the remove box.
        row.getChildAt(1).performClick(); // the plus beside the name
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The started intent is a chooser, with the GET_CONTENT request wrapped inside it as
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A picture the image store has no row for: a message, nothing kept.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/0")));
        assertEquals("Image could not be used", ShadowToast.getTextOfLatestToast());
        row.getChildAt(1).performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Polls until the remove box turns visible, which happens only after the picture has been
        // read and kept.
        waitFor(() -> row.getChildAt(2).getVisibility() == View.VISIBLE); // read in the background
        idle(3);
        // The mapping holds the file path the provider returned for id 1.
        assertEquals(Device.PHOTO, PrefsStore.getMap("activityPhotoMapping").get(id));
        // The home screen must show the large cached image for the activity, compared by bitmap
        // width.
        assertEquals(ImageCache.load("activityPhotos", id + "_large").getWidth(),
                ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photo_image_view)).getDrawable()).getBitmap().getWidth());
        // After removal the entry is an empty string rather than gone, and the box is GONE.
        row.getChildAt(2).performClick(); // the box that removes it
        idle(1);
        assertEquals("", PrefsStore.getMap("activityPhotoMapping").get(id));
        assertEquals(View.GONE, row.getChildAt(2).getVisibility());
    }

    @Test
    public void aReminderIsSetForTheChosenTimeAndPlaceAndShownWhenDue() throws Exception {
        press("Settings");
        press("Reminders");
        // A place saved as the places tab does, while this screen is open.
        WDTMapLocation place = WDTMapLocation.fromCoordinates("Pine Ridge", 40.02, -105.27);
        // category holds the encoded tile of the same coordinates, the form findByTile and
        // getLocationEntries read.
        place.category = LocationEncoder.encodeCoordinates(40.02, -105.27);
        ArrayList<WDTMapLocation> places = WDTMapLocation.decodeAll(PrefsStore.getString("savedLocations"));
        places.add(place);
        PrefsStore.putString(WDTMapLocation.encodeAll(places), "savedLocations");
        PrefsStore.apply();
        // Outside server mode this re-reads savedLocations and broadcasts locationsChanged, which
        // makes the open page list the new place.
        SavedPlacesManager.getInstance().refreshLocations();
        idle(1);
        // The row is found from the shown name, so its switch belongs to that place.
        View row = (View) shown("Pine Ridge").getParent();
        press("Remind me of likely activities");
        ((TimePicker) activity.findViewById(R.id.time_picker)).setHour(21);
        ((TimePicker) activity.findViewById(R.id.time_picker)).setMinute(30);
        // Hour 21, minute 30 is shown in 12-hour form as 9:30 PM.
        assertNotNull(shown("Day of at 9:30 PM"));
        row.findViewById(R.id.location_reminder_switch).performClick();
        // Another place saved ahead of it: listed too, and each switch stays with its own place.
        places.add(0, WDTMapLocation.fromCoordinates("Lake Harbor", 44.98, -93.26));
        PrefsStore.putString(WDTMapLocation.encodeAll(places), "savedLocations");
        PrefsStore.apply();
        SavedPlacesManager.getInstance().refreshLocations();
        idle(1);
        assertNotNull(shown("Lake Harbor"));
        assertEquals(List.of(place), SavedPlacesManager.getReminderLocations());
        press("Reminders"); // back

        // Sorted so the earliest alarm comes first. Every alarm, on whatever day, triggers at
        // 21:30 in the default zone.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<ShadowAlarmManager.ScheduledAlarm>(
                shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
        Collections.sort(alarms);
        alarms.forEach(a -> assertEquals("21:30", new SimpleDateFormat("HH:mm", Locale.US).format(new Date(a.getTriggerAtMs()))));
        PendingIntent first = alarms.get(0).operation;
        // Read from the pending intent's saved extra. The same text is later expected in both the
        // notification and the dialog.
        String body = shadowOf(first).getSavedIntent().getStringExtra("com.valteno.android.islikely.reminders.EXTRA_BODY_TEXT");
        // Other activity names may come first, comma-separated; the text must end with the place's
        // name.
        assertTrue(body, body.matches("(.*, )?Camping.* likely .* at Pine Ridge"));
        // Due with the app away: a notification; in front: a message over it.
        first.send();
        idle(1);
        assertEquals(body, shadowOf(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0)).getContentText().toString());
        // Binding the state service marks the app as in front, so the same alarm now starts the
        // reminders dialog activity instead.
        Robolectric.buildService(WDTApplicationStateService.class).create().bind();
        first.send();
        idle(1);
        // The dialog activity is built from the started intent, and its dialog fragment holds the
        // text.
        Activity message = Robolectric.buildActivity(WDTIsLikelyRemindersDialogActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals(body, ((TextView) ((DialogFragment) message.getFragmentManager().findFragmentByTag("dialogfragment_notification"))
                .getDialog().findViewById(R.id.txtDialogText)).getText().toString());
    }

    @Test
    public void aPlannedEventIsSavedSentAndPutInTheCalendarThenEditedAndDeleted() throws Exception {
        // Device now also answers the calendar authority: one owner-access calendar, id 3, with
        // every insert recorded in added.
        Robolectric.setupContentProvider(Device.class, CalendarContract.AUTHORITY);
        // added is static and outlives a test, so it is emptied first.
        Device.added.clear();
        ReflectionHelpers.setStaticField(CalendarHelper.class, "instance", null);
        // Rebuilt after the provider is registered, so it finds calendar 3.
        CalendarHelper.getInstance(); // as at the app's start, the device's calendar there
        FacebookManager.getInstance().userId = "ann";
        String name = ActivityConditions.getSelectedActivityName();
        // Two days ahead, so every hour of that day lies in the future.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 2 * TimeUtils.millisPerDay));
        // ten is 10:00 on that date in the default zone, the start both the server and the
        // calendar must receive.
        long ten = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date + " 10:00").getTime();
        // A date tag opens that day's hourly rows, which are tagged with the date plus HH:mm:ss.
        withTag(date).performClick(); // the day's hours
        idle(2);

        // The form's list: a start moved past the end takes the end along; Cancel keeps nothing.
        longPress(date + " 10:00:00");
        // Opens the start picker. Moving the start from 10 to 11 pushes the end from 11:00 AM to
        // 12:00 PM, keeping one hour.
        press("10:00 AM");
        ((TimePicker) find(null, TimePicker.class)).setHour(11);
        idle(1);
        assertNotNull(shown("12:00 PM"));
        press("Cancel");
        // Cancel stores nothing (the IL-Events key stays absent) and sends nothing to the server.
        assertNull(PrefsStore.getString("IL-Events"));
        assertTrue(events().isEmpty());
        // A long press on an hour plans the activity then, with an entry in the device's calendar.
        // The events go by https: from here plain requests reach no server.
        System.clearProperty("http.proxyHost");
        longPress(date + " 10:00:00");
        calendarBox().performClick();
        press("OK");
        // The server must hold exactly one event, 10:00 to 11:00 in milliseconds, with fields as
        // sent() builds them.
        serverHolds(List.of(sent("ann", name, ten, ten + TimeUtils.millisPerHour)));
        ContentValues entry = Device.added.get(0);
        // The calendar insert goes to calendar 3, starts at ten, is titled with the activity name
        // and uses the device's zone.
        assertEquals(List.of(3L, ten, name, TimeZone.getDefault().getID()), List.of(
                entry.getAsLong(CalendarContract.Events.CALENDAR_ID), entry.getAsLong(CalendarContract.Events.DTSTART),
                entry.getAsString(CalendarContract.Events.TITLE), entry.getAsString(CalendarContract.Events.EVENT_TIMEZONE)));
        // Only the planned hour is highlighted, so the event covers one hour.
        assertEquals(List.of(true, false), highlighted(date, 10, 11));
        // Another user of the activity hears who goes.
        FacebookManager.getInstance().userId = "ben";
        Session.setActiveSession(new Session(null));
        ReflectionHelpers.setField(Session.getActiveSession(), "accessToken", "ben-token");
        JsonArray[] friends = new JsonArray[1];
        // findUsers answers later. The one-slot array lets the lambda hand its result back to the
        // test.
        UserEventCache.getInstance().findUsers(name, users -> friends[0] = users);
        waitFor(() -> friends[0] != null);
        assertEquals("Ann B.", friends[0].get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(ten, friends[0].get(0).getAsJsonObject().getAsJsonArray("dates").get(0).getAsLong());
        // Back to the first user for the edits below.
        FacebookManager.getInstance().userId = "ann";

        // Opened again, it shows as stored; it now ends at noon.
        longPress(date + " 10:00:00");
        // The stored event reopens with its calendar box still checked.
        assertTrue(calendarBox().isChecked());
        // The end picker. Hour 12 makes the event run from ten to ten plus two hours.
        press("11:00 AM");
        ((TimePicker) find(null, TimePicker.class)).setHour(12);
        press("OK");
        serverHolds(List.of(sent("ann", name, ten, ten + 2 * TimeUtils.millisPerHour)));
        // Hours 10 and 11 are now highlighted; 12 is not.
        assertEquals(List.of(true, true, false), highlighted(date, 10, 11, 12));
        // Opened from its second hour, it shows its own times; it is deleted.
        longPress(date + " 11:00:00");
        assertNotNull(shown("10:00 AM"));
        press("Delete reminder");
        // Deleting leaves an empty JSON object stored rather than removing the key, and the
        // server's list becomes empty.
        assertEquals("{}", PrefsStore.getString("IL-Events"));
        serverHolds(List.of());
        assertEquals(List.of(false, false), highlighted(date, 10, 11));
    }

    @Test
    public void anEventPlannedTodayDuringTheLastHourStartsAtMidnightAfterIt() throws Exception {
        // Opens tomorrow's hours, so the home fragment's event form can be shown.
        withTag(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + TimeUtils.millisPerDay))).performClick();
        idle(2);
        TimeZone zone = TimeZone.getDefault();
        // A zone where the hour now is 23.
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours((33 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour()) % 24 - 10)));
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Called directly with today's date in the new zone at 23:00, as a long press on that
            // hour would do.
            IsLikelyMainActivity.getHomeFragment(activity).onTimeSelected(day.format(new Date()) + " 23:00:00");
            idle(2);
            press("OK");
            JsonObject events = UserEventCache.loadEvents();
            long start = JsonTreeUtils.getLong(JsonTreeUtils.getObject(events, JsonTreeUtils.keySet(events).iterator().next()), "start");
            // Expected start: tomorrow's date parsed back to its midnight, the 00:00 right after
            // the current hour.
            assertEquals(day.parse(day.format(new Date(System.currentTimeMillis() + TimeUtils.millisPerDay))).getTime(), start);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aTabTappedWithTheEventFormOpenShowsItsPageAndTheFormIsThereOnReturn() throws Exception {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + TimeUtils.millisPerDay));
        withTag(date).performClick();
        idle(2);
        // Opens the event form for 15:00 and leaves it open.
        longPress(date + " 15:00:00");
        press("Settings");
        // The settings page is shown while the form is still pending.
        assertTrue(activity.settingsFragment.isVisible());
        press("Places");
        // Back on Places, the form is still there with its start, 3:00 PM, and its Cancel button.
        assertNotNull(shown("3:00 PM"));
        assertNotNull(shown("Cancel"));
    }

    @Test
    public void anHourPlannedFromTheLandscapeTableShowsOnItsDayOnly() throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = iso.format(new Date(System.currentTimeMillis() + TimeUtils.millisPerDay));
        String next = iso.format(new Date(System.currentTimeMillis() + 2 * TimeUtils.millisPerDay));
        // Switches the qualifiers to landscape and hands the new configuration to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        idle(2);
        withTag(date).performClick(); // the day's hours in the table
        idle(2);
        longPress(date + " 10:00:00");
        press("OK");
        DayForecastFragment table = IsLikelyMainActivity.getHomeFragment(activity).forecastFragment;
        // loadDay redraws the table for a date. The planned hour must have a background on its own
        // day only.
        table.loadDay(date);
        assertNotNull(withTag(date + " 10:00:00").getBackground());
        table.loadDay(next);
        assertNull(withTag(next + " 10:00:00").getBackground());
    }

    /** The device's providers: a picture in the image store (none at id 0); one primary calendar, id 3, keeping what is added. */
    public static final class Device extends ContentProvider {
        /**
         * Absolute path of a picture file, returned as the DATA column for every media query
         * except id 0.
         */
        static final String PHOTO = new File("stubs/data/photos/hiking1.png").getAbsolutePath();
        /**
         * Static, so the test can read the inserts made through the instance Robolectric
         * registered.
         */
        static final List<ContentValues> added = new ArrayList<ContentValues>();

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // One class serves both authorities, and the authority decides which cursor is built.
            boolean media = uri.getAuthority().equals("media");
            MatrixCursor cursor = new MatrixCursor(media ? new String[] {MediaStore.Images.Media.DATA} : columns);
            // Calendar rows fill the caller's columns in order: id 3, two values of 1, then owner
            // access.
            if (!uri.getPath().endsWith("/0")) cursor.addRow(media ? new Object[] {PHOTO} : new Object[] {3L, 1, 1, CalendarContract.Calendars.CAL_ACCESS_OWNER});
            return cursor;
        }

        public Uri insert(Uri uri, ContentValues values) {
            added.add(values);
            // Returns the uri plus the count, so the first insert gets id 1.
            return Uri.withAppendedPath(uri, "" + added.size());
        }

        public String getType(Uri uri) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    // ---- helpers

    /** Lets the app work, up to 30 s, until the condition holds. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 120 rounds, each a 200 ms sleep plus 250 ms of Host time.
        for (int i = 0; i < 120 && !condition.getAsBoolean(); i++) {
            Thread.sleep(200);
            Host.run(Duration.ofMillis(250));
        }
    }

    private static void idle(int seconds) throws InterruptedException {
        Host.run(Duration.ofSeconds(seconds));
    }

    private void longPress(String tag) throws InterruptedException {
        withTag(tag).performLongClick();
        idle(2);
    }

    private CheckBox calendarBox() {
        // Found through the parent of the Add to calendar text, so that label and its box must
        // share a parent.
        return (CheckBox) ((View) shown("Add to calendar").getParent()).findViewById(R.id.create_check);
    }

    /** What the events server holds. */
    private List<Map<String, String>> events() {
        // Reads the Host server's private events field by reflection. Each map holds the fields
        // sent() builds.
        return ReflectionHelpers.getField(host.server, "events");
    }

    private void serverHolds(List<Map<String, String>> events) throws InterruptedException {
        // Waits until the server matches, then asserts, so a timeout fails with both lists in the
        // message.
        waitFor(() -> events.equals(events()));
        assertEquals(events, events());
    }

    private static Map<String, String> sent(String user, String name, long start, long end) {
        // All values are strings. The name is URI-encoded, so a space becomes %20.
        return Map.of("userId", user, "activity", Uri.encode(name), "start_date", "" + start, "end_date", "" + end);
    }

    /** Whether the day's hourly rows at these hours show as planned. */
    private List<Boolean> highlighted(String date, int... hours) {
        List<Boolean> marks = new ArrayList<Boolean>();
        for (int hour : hours) {
            // Row tags are the date plus the zero-padded hour, so hour 9 gives the date followed
            // by 09:00:00.
            View row = withTag(String.format(Locale.US, "%s %02d:00:00", date, hour));
            // Each row's background must be a ColorDrawable. A row is planned when its colour
            // equals hourly_highlight.
            marks.add(((ColorDrawable) row.getBackground()).getColor() == activity.getColor(R.color.hourly_highlight));
        }
        return marks;
    }

    private HashMap<String, WDTActivityButtonLayout> bar() {
        // The home fragment's bar buttons, keyed by activity key.
        return IsLikelyMainActivity.getHomeFragment(activity).bottomBar.buttonsByIcon;
    }

    private List<String> barButtons() {
        return each(IsLikelyMainActivity.getHomeFragment(activity).bottomBar.buttonContainer, v -> ((WDTActivityButtonLayout) v).activityKey);
    }

    /** Whether the activity's button shows this status colour. */
    private boolean shows(String id, int color) {
        // Compares the button's background colour with the resolved colour resource.
        return ((ColorDrawable) bar().get(id).getBackground()).getColor() == activity.getColor(color);
    }

    private static List<String> names(List<String> ids) {
        // Maps ids to display names through ActivityConditions, keeping their order.
        return ids.stream().map(ActivityConditions.getInstance()::getActivityName).toList();
    }

    private static List<String> each(ViewGroup group, java.util.function.Function<View, String> of) {
        List<String> each = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            each.add(of.apply(group.getChildAt(i)));
        }
        return each;
    }

    /** A part of a row of the activity settings. */
    private View row(int rowId, int partId) {
        // Starts from the root of the settings back button's view, so rows are found in whichever
        // window shows the activity settings.
        return activity.findViewById(R.id.settings_back_button).getRootView().findViewById(rowId).findViewById(partId);
    }

    private View seekBar(int rowId) {
        // The seek bar is the first child of the row's slider container.
        return ((ViewGroup) row(rowId, R.id.slider_container)).getChildAt(0);
    }

    /** Drags a finger along a bar from one fraction of its width to another. */
    private static void drag(View bar, float from, float to) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // The touches run along the vertical middle. x is the fraction times the width, so 0.5 on
        // a 200 px bar is 100 px.
        float y = bar.getHeight() / 2f;
        // Down, one move and up, 50 ms apart and sharing one down time, form a single gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to * bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to * bar.getWidth(), y, 0));
        idle(1);
    }

    private View withTag(String tag) {
        return find(tag, null);
    }

    /** The shown view with this tag, or else of this type. */
    private View find(String tag, Class<?> type) {
        // Breadth-first: children are appended to the list the index walks, so shallower views
        // match first.
        ArrayList<View> all = new ArrayList<View>(Collections.singletonList(activity.getWindow().getDecorView()));
        for (int i = 0; i < all.size(); i++) {
            View view = all.get(i);
            // Only shown views count. A tag is matched by equals; with no tag, by type.
            if (view.isShown() && (tag != null ? tag.equals(view.getTag()) : type.isInstance(view))) {
                return view;
            }
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
                all.add(((ViewGroup) view).getChildAt(c));
            }
        }
        // Unlike shown(), this fails at once when nothing matches.
        throw new AssertionError("nothing shown is " + (tag != null ? tag : type.getSimpleName()));
    }

    private View shown(String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText also matches substrings regardless of case, so the exact trimmed text
        // is compared below.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().trim().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** Taps the shown text: the view or its holder that takes clicks, or its row in a list. */
    private void press(String text) throws InterruptedException {
        View view = shown(text);
        assertNotNull("nothing shown reads " + text, view);
        // Climbs from the text view through its parents until one takes clicks or sits directly in
        // an AdapterView.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() || v.isClickable()) {
                v.performClick();
                break;
            }
            // A list row is clicked through its AdapterView, using the row's position and id.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        // Every press lets the app run for 2 s afterward.
        idle(2);
    }
}
