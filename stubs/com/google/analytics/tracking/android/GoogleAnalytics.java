// Stand-in for Google Analytics v2 (not on Maven Central): hands out trackers that keep their hits.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /** Debug flag. */
    public boolean a;

    private final HashMap<String, Tracker> trackers = new HashMap<String, Tracker>();

    /** getInstance. */
    public static synchronized GoogleAnalytics a(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** getTracker. */
    public synchronized Tracker a(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
