// Stand-in for the Facebook SDK 3 session (sign-in cannot run off a device): a test or the start
// command names the user who signs in (openActiveSessionForTest); opening asks the Graph server
// (https://graph.facebook.com/oauth/access_token, the stand-in server) for that user's token.
// With no user named, no session opens.
package com.facebook;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    /** The user who signs in on this device, as named by openActiveSessionForTest. */
    private static String namedUserId;
    private static String namedUserName;

    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private List<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    /** A session not yet opened; the stand-in keeps nothing in the context. */
    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        // The replaced session is left as it was in this stub, while the SDK closes it and
        // broadcasts the change.
        activeSession = session;
    }

    /**
     * Names the user who signs in on this device and opens the active session (made if none is)
     * for them with these permissions, e.g. "publish_actions". Only tests and the start command
     * call this. The callbacks hear OPENED, or CLOSED_LOGIN_FAILED when the server refuses.
     */
    public static Session openActiveSessionForTest(String userId, String userName, String... permissions) {
        namedUserId = userId;
        namedUserName = userName;
        if (activeSession == null) {
            activeSession = new Session(null);
        }
        activeSession.open(Arrays.asList(permissions));
        return activeSession;
    }

    /**
     * Signs the named user in with these permissions: the server gives the access token. Without
     * a named user nothing happens.
     */
    public final void open(List<String> requestedPermissions) {
        if (namedUserId == null) {
            return;
        }
        try {
            String form = "user_id=" + Uri.encode(namedUserId)
                    + (namedUserName != null ? "&name=" + Uri.encode(namedUserName) : "")
                    + "&scope=" + Uri.encode(TextUtils.join(",", requestedPermissions));
            Object[] answer = Request.send("POST", Request.GRAPH_URL + "oauth/access_token", form);
            if ((Integer) answer[0] != java.net.HttpURLConnection.HTTP_OK) {
                throw new IOException("sign-in refused: HTTP " + answer[0] + " " + answer[1]);
            }
            accessToken = new JSONObject((String) answer[1]).getString("access_token");
            permissions = new ArrayList<String>(requestedPermissions);
            setState(SessionState.OPENED, null);
        } catch (IOException | JSONException e) {
            accessToken = null;
            permissions = new ArrayList<String>();
            setState(SessionState.CLOSED_LOGIN_FAILED, e);
        }
    }

    /** Signs out: the token and permissions are dropped and the callbacks hear CLOSED. */
    public final void closeAndClearTokenInformation() {
        accessToken = null;
        permissions = new ArrayList<String>();
        setState(SessionState.CLOSED, null);
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        // Callbacks run at once on the calling thread here; the SDK posts each state change
        // through a handler.
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, exception);
        }
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final List<String> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }

    public final void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }
}
