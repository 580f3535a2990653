// Stand-in for the Facebook SDK 3 UI lifecycle helper: ties an activity's session callback to the
// active session while the activity lives.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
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
            // Calling the callback at once is this stub's own step; the SDK's helper attaches the
            // callback in onResume.
            callback.call(session, session.getState(), null);
        }
    }

    /**
     * Takes an activity result for the session's sign-in screen. The stand-in signs in without a
     * screen (see Session), so no result is the session's and all are left to the activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            session.removeCallback(callback);
        }
    }
}
