// Stand-in for the Facebook SDK 3 UI lifecycle helper: ties an activity's session callback to the
// active session while the activity lives.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Makes a session active if none is, attaches the callback and tells it the session's state,
     * so a session opened before the activity is seen.
     */
    public void onCreate(Bundle savedInstanceState) {
        Session session = Session.getActiveSession();
        if (session == null) {
            session = new Session(activity);
            Session.setActiveSession(session);
        }
        if (callback != null) {
            session.addCallback(callback);
            callback.call(session, session.getState(), null);
        }
    }

    public void onDestroy() {
        Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            session.removeCallback(callback);
        }
    }
}
