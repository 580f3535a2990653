/*
 * Gives each test a start like a fresh process. Before the real startup runs, every static object
 * field of the listed singleton classes is set to null and the static licensed flag is reset to
 * false. This keeps state left by an earlier test in the same JVM out of the next one.
 */
package com.renvolin.android.islikely.application;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application of each test (Robolectric picks it by its name), started as in a new process:
 * the app's singletons and the prefs store it keeps in static fields begin empty, as they would
 * after a restart, before the real onCreate runs.
 */
public class TestWDTIsLikelyApplication extends WDTIsLikelyApplication {

    /**
     * These are fully qualified names for Class.forName. A name that fails to load makes onCreate
     * throw IllegalStateException, so the application never starts.
     */
    private static final String[] SINGLETONS = {"unnamed.ArcGISTokenManager", "unnamed.FacebookManager",
            "unnamed.PushManager", "unnamed.PushClient", "unnamed.DidYouKnowManager", "unnamed.UserEventCache",
            "unnamed.ActivityConditions", "unnamed.TileDownloader", "unnamed.CalendarHelper", "unnamed.AdManager",
            "unnamed.ReminderScheduler", "unnamed.FeedRepository", "unnamed.MapOverlayManager", "unnamed.Analytics",
            "unnamed.SavedPlacesManager", "unnamed.PrefsStore"};

    @Override
    public void onCreate() {
        try {
            for (String name : SINGLETONS) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    // Final statics are skipped because Field.set refuses them. Primitives and
                    // Strings keep whatever value they held.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && !field.getType().isPrimitive() && !field.getType().equals(String.class)) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The reset must come before super.onCreate, so the real startup rebuilds the singletons
        // and works out licensed afresh.
        ReflectionHelpers.setStaticField(WDTIsLikelyApplication.class, "licensed", false);
        super.onCreate();
    }
}
