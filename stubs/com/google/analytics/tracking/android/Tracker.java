// Stand-in for Google Analytics v2: a tracker that keeps the hits it is asked to send.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** The fields sent with hits. */
    public final Model model = new Model();

    /** Hits sent so far, each with its "hitType" and fields. */
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    /** Checks the tracker is open; nothing to check here. */
    public void assertTrackerOpen() {
    }

    public void send(String hitType, Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(model.fields);
        hit.putAll(model.nextHit);
        model.nextHit.clear();
        if (params != null) {
            hit.putAll(params);
        }
        hit.put("hitType", hitType);
        hits.add(hit);
    }

    public static class Model {
        final Map<String, String> fields = new HashMap<String, String>();
        final Map<String, String> nextHit = new HashMap<String, String>();

        public void set(String key, String value) {
            fields.put(key, value);
        }

        public void setForNextHit(String key, String value) {
            nextHit.put(key, value);
        }
    }
}
