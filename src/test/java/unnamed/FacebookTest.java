/*
 * Runs the app's Facebook features end to end. Host starts the main screen against a
 * StandInServer, test code signs in through the SDK's test session, and what the app sent is read
 * back from the server's FacebookRoutes by reflection. Friends' plans are seeded by posting events
 * as a phone would. They are then checked on the day and hour views, in the friends list or tablet
 * popup, and in UserEventCache's ten-minute answers. Story tests move the app to the background by
 * stopping the screen and destroying WDTApplicationStateService, then run each story service start
 * the app queued.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.Session;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvolin.android.islikely.Host;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.dataManager.facebook.WDTFacebookPostStoryService;
import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;
import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriendSerializer;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.main.fragments.home.facebook.WDTFacebookFriendsActivity;
import com.valteno.android.common.application.WDTApplicationStateService;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Facebook: sign-in, friends' plans, stories about planned events, sharing a screenshot. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /**
     * Created per test; its server field holds the routes that record sign-ins, actions and
     * objects.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        // The SDK's session is static, as on a device: each test starts signed out.
        Session.setActiveSession(null);
        host = new Host();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void signInAndOut() throws Exception {
        // mainScreen loads the forecast and passes the tutorial before the login prompt is looked
        // up.
        IsLikelyMainActivity activity = mainScreen(host.startMainScreen());
        View loginPrompt = activity.findViewById(R.id.homeDetailsLoginButton);
        // Tapping the prompt only begins sign-in; the next line opens the session as the SDK would
        // once the user agrees.
        tapExact(activity, "Log in with Facebook to see your friends' plans");
        Session.openActiveSessionForTest("ann", "Ann B.", "publish_actions");
        Host.run(Duration.ofSeconds(3));
        assertEquals("ann", FacebookManager.getInstance().userId);
        // The app registered the signed-in user with the server, whose appUsers set records it.
        assertTrue(((Set<?>) ReflectionHelpers.getField(routes(), "appUsers")).contains("ann"));
        assertEquals(View.GONE, loginPrompt.getVisibility());
        // Settings > Facebook signs out; the home panel's button signs the same user in again.
        tapExact(activity, "Settings");
        tapExact(activity, "Facebook");
        tapExact(activity, "Log out");
        // Logging out clears the user id and shows the prompt again.
        assertNull(FacebookManager.getInstance().userId);
        assertEquals(View.VISIBLE, loginPrompt.getVisibility());
        tapExact(activity, "Places");
        tapExact(activity, "Log in with Facebook to see your friends' plans");
        // No new test session is opened before this second sign-in, yet the user is ann again.
        tapExact(activity, "Log in");
        assertEquals("ann", FacebookManager.getInstance().userId);
        assertEquals(View.GONE, loginPrompt.getVisibility());
    }

    @Test
    public void friendsWhoPlanTheActivityShowOnTheirDayAndHour() throws Exception {
        // Truncating to the top of the hour makes the event start exactly on an hour the hourly
        // page shows.
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        // As the friends' phones sent them: one goes biking (the selected activity) this hour,
        // the other hiking.
        planned("ben", "Biking", hour.getTimeInMillis());
        planned("cara", "Hiking", hour.getTimeInMillis());
        IsLikelyMainActivity activity = mainScreen(host.startMainScreen());
        // Sign-in comes after the forecast loaded; five seconds let the app fetch and draw the
        // friends.
        Session.openActiveSessionForTest("ann", "Ann B.", "publish_actions");
        Host.run(Duration.ofSeconds(5));

        // The friends container inside day0 is found by id 1000; only Ben's avatar is in it, since
        // Cara planned Hiking.
        ViewGroup today = (ViewGroup) activity.findViewById(R.id.day0).findViewById(1000);
        assertEquals(1, today.getChildCount());
        // Avatars are drawn 50 pixels wide, the size the picture test below decodes to.
        assertEquals(50, ((BitmapDrawable) ((ImageView) today.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        today.performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        // Skips other started activities until the friends list; the list must have been started.
        while (!WDTFacebookFriendsActivity.class.getName().equals(list.getComponent().getClassName())) {
            list = shadowOf(activity).getNextStartedActivity();
        }
        ListActivity friends = Robolectric.buildActivity(WDTFacebookFriendsActivity.class, list).setup().get();
        // Only Ben planned the selected activity, so the list has one row.
        assertEquals(1, friends.getListAdapter().getCount());
        View row = friends.getListAdapter().getView(0, null, friends.getListView());
        assertEquals("Ben C.", ((TextView) row.findViewById(R.id.friend_name_text)).getText().toString());

        // The hourly page of today shows the friend at the hour the event starts.
        tapExact(activity, "Today");
        Host.run(Duration.ofSeconds(5));
        // The first hour's friends container in the hourly page, found by the same id.
        ViewGroup firstHour = (ViewGroup) activity.findViewById(R.id.hourly_forecast_container).findViewById(1000);
        assertEquals(1, firstHour.getChildCount());
        assertTrue(((ImageView) firstHour.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // Tapped, it lists the hour's friends.
        shadowOf(activity).clearNextStartedActivities();
        firstHour.performClick();
        Intent hourList = shadowOf(activity).getNextStartedActivity();
        // Compared through a null-safe class name, so a missing start fails with a message rather
        // than an exception.
        assertEquals(WDTFacebookFriendsActivity.class.getName(), hourList == null ? null : hourList.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void friendPictureAlreadyAtItsShownSizeStaysDrawable() throws Exception {
        // Native graphics decodes the real PNG; asking for 50x50, the size it is shown at, must
        // hand back a bitmap that was not recycled.
        Bitmap picture = BitmapUtils.decodeScaledStream(new FileInputStream("stubs/data/facebook/pictures/ben.png"), 50, 50);
        assertFalse(picture.isRecycled());
    }

    @Test
    public void friendsAreAskedForPerActivityAndKeptTenMinutes() throws Exception {
        long now = System.currentTimeMillis();
        planned("ben", "Biking", now);
        // No screen runs here, so only the session and the user id the cache needs are set up.
        Session.openActiveSessionForTest("ann", "Ann B.");
        // Set directly because no screen is running to react to the session.
        FacebookManager.getInstance().userId = "ann";
        final List<JsonArray> answers = new ArrayList<JsonArray>();
        // Every answer is collected in order of delivery.
        UserEventCache.UsersCallback keep = new UserEventCache.UsersCallback() {
            @Override
            public void onUsers(JsonArray users) {
                answers.add(users);
            }
        };
        UserEventCache.getInstance().findUsers("Biking", keep);
        // The first Biking answer comes from the server and is kept.
        Host.run(Duration.ofSeconds(2));
        // Cara's plan arrives after the first answer was kept, so a kept answer cannot contain
        // her.
        planned("cara", "Biking", now);
        // Asked again within ten minutes, Biking must come from the cache; Hiking has no entry and
        // is fetched.
        UserEventCache.getInstance().findUsers("Biking", keep);
        UserEventCache.getInstance().findUsers("Hiking", keep);
        Host.run(Duration.ofSeconds(2));
        assertEquals(3, answers.size());
        // The second Biking answer is the kept one (without Cara); Hiking is asked for on its own.
        for (int i = 0; i < 2; i++) {
            ArrayList<WDTIsLikelyFriend> biking = WDTIsLikelyFriendSerializer.deserializeArray(answers.get(i));
            assertEquals(1, biking.size());
            assertEquals("Ben C.", biking.get(0).getName());
        }
        // Nobody planned Hiking, so its answer is empty.
        assertEquals(0, answers.get(2).size());
    }

    @Test
    public void friendsJsonIsReadBackAsWritten() {
        JsonArray starts = new JsonArray();
        // Each start has its end one hour, 3,600,000 ms, later.
        starts.add(1777600800000L);
        starts.add(1777687200000L);
        JsonArray ends = new JsonArray();
        ends.add(1777604400000L);
        ends.add(1777690800000L);
        ArrayList<WDTIsLikelyFriend> friends = new ArrayList<WDTIsLikelyFriend>();
        friends.add(new WDTIsLikelyFriend("Ben C.", "https://graph.facebook.com/ben/picture", starts, ends));
        // A friend read from JSON with no picture field.
        friends.add(new WDTIsLikelyFriend(JsonTreeUtils.parseObject("{\"name\":\"Cara D.\",\"dates\":[],\"endDates\":[]}")));
        String json = WDTIsLikelyFriendSerializer.serializeArray(friends).toString();
        // The round trip must give equal friends, including the one with empty date arrays.
        assertEquals(friends, WDTIsLikelyFriendSerializer.deserializeArray(JsonTreeUtils.parseArray(json)));
        // A friend without a picture URL is written without the picURL key at all.
        assertFalse(JsonTreeUtils.parseArray(json).get(1).getAsJsonObject().has("picURL"));
    }

    @Test
    public void aReusedFriendRowShowsOnlyItsOwnFriendsAvatar() throws Exception {
        ArrayList<WDTIsLikelyFriend> friends = new ArrayList<WDTIsLikelyFriend>();
        for (String id : new String[] {"ann", "ben", "cara"}) {
            friends.add(new WDTIsLikelyFriend(id, "https://graph.facebook.com/" + id + "/picture", new JsonArray(), new JsonArray()));
        }
        // Each row loads its friend's avatar asynchronously, and rows can be recycled for other
        // positions.
        FriendsAdapter adapter = new FriendsAdapter(RuntimeEnvironment.getApplication(), friends);
        // Ben's avatar is loaded once, so it is cached.
        adapter.getView(1, null, null);
        // Two seconds let Ben's avatar arrive and be cached.
        Host.run(Duration.ofSeconds(2));
        // A row starts loading Ann's avatar and is reused for Ben before it arrives.
        View row = adapter.getView(0, null, null);
        // The row is recycled for Ben while Ann's load is still pending; Ben's cached avatar is
        // shown at once.
        adapter.getView(1, row, null);
        ImageView avatar = (ImageView) row.findViewById(R.id.friend_avatar_image);
        Object ben = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // When Ann's late load finishes, it must not replace Ben's avatar in the recycled row.
        Host.run(Duration.ofSeconds(2));
        assertSame(ben, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
        // Reused for Cara, whose avatar is not cached: Ben's is not shown for her meanwhile.
        adapter.getView(2, row, null);
        // Cara's avatar is not cached, so the row is cleared rather than keeping Ben's.
        assertNull(avatar.getDrawable());
    }

    /**
     * The sw600dp qualifier gives the tablet layout, where tapping the day shows its friends in a
     * popup instead of starting the friends activity.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsTheDaysFriendsInAPopup() throws Exception {
        planned("ben", "Biking", System.currentTimeMillis());
        IsLikelyMainActivity activity = mainScreen(host.startMainScreen());
        Session.openActiveSessionForTest("ann", "Ann B.", "publish_actions");
        Host.run(Duration.ofSeconds(5));
        activity.findViewById(R.id.day0).findViewById(1000).performClick();
        // The latest popup window the application showed; its content view is the friends list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ben C.", ((TextView) row.findViewById(R.id.friend_name_text)).getText().toString());
    }

    /** What a user's phone sends when the user plans an activity (the activity name is encoded twice on the way). */
    private static void planned(String userId, String activity, long start) throws Exception {
        // The event route records the plan for later friends queries; end_date is start plus
        // TimeUtils.millisPerHour.
        HttpURLConnection post = (HttpURLConnection) new URL("http://service.example/event").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("userId=" + userId + "&activity=" + activity + "&start_date=" + start
                + "&end_date=" + (start + TimeUtils.millisPerHour)).getBytes(StandardCharsets.UTF_8));
        // A non-200 answer fails the calling test at once, before anything else runs.
        assertEquals(HttpURLConnection.HTTP_OK, post.getResponseCode());
    }

    @Test
    public void storyAboutPlannedEventIsPostedOnce() throws Exception {
        ActivityController<IsLikelyMainActivity> screen = host.startMainScreen();
        // The created state service marks the app as in front; destroying it later sends the app
        // to the background.
        ServiceController<WDTApplicationStateService> inFront = Robolectric.buildService(WDTApplicationStateService.class).create();
        IsLikelyMainActivity activity = mainScreen(screen);
        Session.openActiveSessionForTest("ben", "Ben C.", "publish_actions");
        Host.run(Duration.ofSeconds(3));
        tapExact(activity, "Today");
        // Adds an event for today with Post to Facebook ticked, so a story is queued for the
        // selected activity.
        tapExact(activity, "Add Event");
        tapCheck(activity, "Post to Facebook");
        tapExact(activity, "OK");

        // Stopping the screen and destroying the state service takes the app out of the front,
        // after which story service starts are run.
        screen.pause().stop();
        inFront.destroy();
        runStoryService();
        // These are the server's own collections, so later posts show up in them without reading
        // the fields again.
        List<?> actions = ReflectionHelpers.getField(routes(), "actions");
        Map<?, ?> objects = ReflectionHelpers.getField(routes(), "objects");
        assertEquals(1, actions.size());
        JsonObject action = (JsonObject) actions.get(0);
        assertEquals("your_namespace:is_likely_to_go", action.get("type").getAsString());
        assertEquals("ben", action.get("owner").getAsString());
        // The action names its object by id, and the object is looked up among those posted under
        // that id.
        JsonObject object = (JsonObject) objects.get(action.get("activity").getAsString());
        // The title's date is today in full weekday, month, day and year form, in US English.
        String today = new SimpleDateFormat("EEEE, LLLL d, yyyy", Locale.US).format(new Date());
        assertEquals("Biking on " + today, object.get("title").getAsString());
        // No image is sent with the object.
        assertFalse(object.has("image"));

        // Back in front and away again: the story is not posted a second time.
        screen.start().resume();
        inFront = Robolectric.buildService(WDTApplicationStateService.class).create();
        Host.run(Duration.ofSeconds(2));
        screen.pause().stop();
        inFront.destroy();
        runStoryService();
        // Still one action: the same event's story was not posted again.
        assertEquals(1, actions.size());
    }

    @Test
    public void storyWhoseObjectGraphRefusesIsSkippedAndTheNextPostedOnce() throws Exception {
        Session.openActiveSessionForTest("ben", "Ben C.", "publish_actions");
        // Stories reach the service as a JSON array string in the storiesMap extra.
        JsonArray stories = new JsonArray();
        // Graph refuses the first story's object, which has no title.
        for (String title : new String[] {null, "Hiking on Friday, May 1, 2026"}) {
            JsonObject object = new JsonObject();
            if (title != null) {
                object.addProperty("title", title);
            }
            object.addProperty("url", "http://service.example/openGraph/hiking/2026/05/01");
            JsonObject story = new JsonObject();
            story.add("object", object);
            story.addProperty("objectPath", "me/objects/your_namespace:activity");
            story.addProperty("actionPath", "me/your_namespace:is_likely_to_go");
            stories.add(story);
        }
        // The service is started directly with the stories, without a screen.
        Robolectric.buildService(WDTFacebookPostStoryService.class,
                new Intent().putExtra("storiesMap", stories.toString())).create().startCommand(0, 1);
        Host.run(Duration.ofSeconds(5));
        List<?> actions = ReflectionHelpers.getField(routes(), "actions");
        // One action and one object: the refused story was skipped and the second was posted once.
        assertEquals(1, actions.size());
        assertEquals(1, ((Map<?, ?>) ReflectionHelpers.getField(routes(), "objects")).size());
    }

    @Test
    public void shareRadarScreenshot() throws Exception {
        IsLikelyMainActivity activity = mainScreen(host.startMainScreen());
        activity.findViewById(R.id.toggle_ad_alert_button).performClick();
        Host.run(Duration.ofSeconds(3));
        tapExact(activity, "Share");
        // Skips other started activities until the share chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream URI is a file path whose PNG is decoded to compare its size.
        File shot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        View home = activity.homeFragment.getView();
        // The screenshot has the home fragment's view at its full width and height.
        assertEquals(home.getWidth(), BitmapFactory.decodeFile(shot.getPath()).getWidth());
        assertEquals(home.getHeight(), BitmapFactory.decodeFile(shot.getPath()).getHeight());
    }

    /** The main screen with the forecast of the device's place loaded, past the tutorial. */
    private static IsLikelyMainActivity mainScreen(ActivityController<IsLikelyMainActivity> screen) throws Exception {
        IsLikelyMainActivity activity = screen.get();
        // The same coordinates StandInServer answers with Pine Ridge, so a forecast is available
        // for the place.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.02);
        fix.setLongitude(-105.27);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        // Skip passes the tutorial before the forecast wait.
        Host.tap(activity, "Skip");
        // The main screen refreshes the forecast of its place every three minutes.
        Host.run(Duration.ofMinutes(3));
        return activity;
    }

    /** Runs the story service for each start the app asked for, as the system does. */
    private static void runStoryService() throws InterruptedException {
        Intent started;
        // Drains the application's queue of started services. Starts of other services are
        // dropped, and each story start runs in a fresh service instance with start id 1.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(WDTFacebookPostStoryService.class.getName())) {
                Robolectric.buildService(WDTFacebookPostStoryService.class, started).create().startCommand(0, 1);
            }
        }
        // Five seconds let the posts reach the server.
        Host.run(Duration.ofSeconds(5));
    }

    /**
     * Taps the shown view whose whole text is the given one: through its list if it is a list
     * row, else the view or the nearest container that takes taps.
     */
    private static void tapExact(Activity activity, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches any view containing the text, ignoring case, so the exact
        // comparison below picks the right view.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Only views shown on screen count, and every match is treated as a TextView.
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                View row = view;
                // Climbs to the direct child of an AdapterView, if there is one, to learn whether
                // the view sits in a list row.
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                // A list row whose text view has no click listener is tapped as a list item, as a
                // real tap on the row would reach the list's item click.
                if (row.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    // Otherwise the nearest ancestor with a click listener takes the tap; if none
                    // has one, the root is clicked.
                    while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    view.performClick();
                }
                // Only the first exact match is tapped, and each tap is followed by two seconds of
                // running.
                Host.run(Duration.ofSeconds(2));
                return;
            }
        }
        throw new AssertionError("nothing shown reads exactly " + text);
    }

    /** Ticks the check box in the shown row that reads the given text. */
    private static void tapCheck(Activity activity, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Unlike tapExact, any shown view containing the text counts, and the check box must
            // be in the same parent.
            if (view.isShown()) {
                ((View) view.getParent()).findViewById(R.id.create_check).performClick();
                Host.run(Duration.ofSeconds(1));
                return;
            }
        }
        throw new AssertionError("no shown row reads " + text);
    }

    /** The stand-in server's Facebook routes, which keep what the app sent there. */
    private Object routes() {
        // Reads the server's routes list by field name; renaming that field or the FacebookRoutes
        // class breaks every test that uses it.
        for (Object r : (List<?>) ReflectionHelpers.getField(host.server, "routes")) {
            if (r.getClass().getSimpleName().equals("FacebookRoutes")) {
                return r;
            }
        }
        throw new AssertionError("no Facebook routes");
    }
}
