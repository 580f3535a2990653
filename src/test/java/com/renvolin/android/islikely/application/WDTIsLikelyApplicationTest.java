/*
 * Checks the application's startup inside the running app. It covers the instance it registers,
 * the request header, the stored prefs and activity defaults it loads, the start task it schedules
 * on the main looper, and the license flag for each screen size. Private fields of the start task
 * are read and set through reflection by name, so renaming them breaks these tests without a
 * compile error.
 */
package com.renvolin.android.islikely.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.valteno.android.common.application.WDTApplicationStateService;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ActivityConditions;
import unnamed.HttpRequest;
import unnamed.PrefsStore;

/** The host creates the application from the manifest, as a device does. */
@RunWith(RobolectricTestRunner.class)
public class WDTIsLikelyApplicationTest {

    @Test
    public void startSetsUpTheProcess() {
        WDTIsLikelyApplication app = (WDTIsLikelyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, WDTIsLikelyApplication.getInstance2());
        // Any new request already carries the app's User-Agent prefix, so startup must have
        // configured it.
        assertTrue(new HttpRequest("http://weather.example/").headers.get("User-Agent")
                .startsWith("Android Activity Weather 1.0 ("));
        // putString takes the value before the key, and the value is read back after apply.
        PrefsStore.putString("Pine Ridge", "lastPlace");
        PrefsStore.apply();
        assertEquals("Pine Ridge", PrefsStore.getString("lastPlace"));
        assertTrue(Arrays.asList(PrefsStore.getStringArray("activityIdsOrdered")).contains("hiking"));
        assertEquals("Hiking", ActivityConditions.getInstance().settings.get("hiking").get("name"));
        // The start task waits on the main looper, every 30 minutes.
        Object startTask = ReflectionHelpers.getField(app, "scheduler");
        // 30 * 60000 = 1,800,000 ms between polls.
        assertEquals(30 * 60000L, (long) ReflectionHelpers.getField(startTask, "intervalMillis"));
        Handler handler = ReflectionHelpers.getField(startTask, "handler");
        // hasCallbacks shows only that the poll is queued on the handler, not that it has run.
        assertTrue(handler.hasCallbacks((Runnable) ReflectionHelpers.getField(startTask, "pollRunner")));
    }

    @Test
    public void startTaskOnItsOwnThreadIsPolledAgainWhileItRuns() throws Exception {
        Object startTask = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "scheduler");
        CountDownLatch finish = new CountDownLatch(1);
        // With runInline off, the task runs on its own thread. It blocks on the latch for up to 10
        // seconds, so it is still running while the looper clock advances.
        ReflectionHelpers.setField(startTask, "runInline", false);
        ReflectionHelpers.setField(startTask, "task", (Runnable) () -> {
            try {
                finish.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        });
        Handler handler = ReflectionHelpers.getField(startTask, "handler");
        Runnable poll = ReflectionHelpers.getField(startTask, "pollRunner");
        // The first poll starts the task; the next finds it still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertTrue(handler.hasCallbacks(poll));
        // Going to the background and back while the task is busy must still leave the poll
        // queued.
        ReflectionHelpers.callInstanceMethod(startTask, "onBackground");
        ReflectionHelpers.callInstanceMethod(startTask, "onForeground");
        assertTrue(handler.hasCallbacks(poll));
        // Releases the task thread at once, instead of letting it wait out its 10 seconds after
        // the test ends.
        finish.countDown();
    }

    @Test
    public void stateServiceTellsTheApplicationItIsInFront() {
        WDTIsLikelyApplication app = (WDTIsLikelyApplication) RuntimeEnvironment.getApplication();
        // Creating and binding the state service marks the application as in front. Unbinding and
        // destroying it clears the flag again.
        ServiceController<WDTApplicationStateService> service =
                Robolectric.buildService(WDTApplicationStateService.class).create().bind();
        assertTrue(app.foreground);
        service.unbind().destroy();
        assertFalse(app.foreground);
    }

    @Test
    public void phoneLevelsAreLicensed() {
        // The result is worked out anew in each test, because the test application resets licensed
        // before startup.
        assertTrue(WDTIsLikelyApplication.isLicensed());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletLevelsAreNotLicensed() {
        assertFalse(WDTIsLikelyApplication.isLicensed());
    }
}
