// Stand-in for Google Analytics v2 (not on Maven Central): hands out trackers that keep their hits.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /** Debug flag. */
    public boolean debug;

    private final HashMap<String, Tracker> trackers = new HashMap<String, Tracker>();

    /**
     * The context is never used, and no tracker made here sends anything anywhere.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
