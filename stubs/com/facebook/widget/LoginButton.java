// Stand-in for the Facebook SDK 3 login button: a tap signs the user named by the run
// (Session.openActiveSessionForTest) in with the set permissions, or signs an open session out.
// With no user named a tap does nothing.
package com.facebook.widget;

import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private List<String> permissions = new ArrayList<String>();
    /** Where the real sign-in screen would return; the stand-in has none. */
    private Fragment fragment;
    private Session session;

    private final Session.StatusCallback stateCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            showState();
        }
    };

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session current = session();
                // A tap on an open session closes it at once, where the SDK's button by default
                // first asks the user to confirm the log-out.
                if (current.isOpened()) {
                    current.closeAndClearTokenInformation();
                } else {
                    current.open(permissions);
                }
            }
        });
        showState();
    }

    /**
     * An empty list is kept as it is, where the SDK's button throws IllegalArgumentException for
     * empty publish permissions.
     */
    public void setPublishPermissions(List<String> permissions) {
        this.permissions = new ArrayList<String>(permissions);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The active session (made if none is), followed while this button shows it. */
    private Session session() {
        if (session == null) {
            session = Session.getActiveSession();
            if (session == null) {
                session = new Session(getContext());
                Session.setActiveSession(session);
            }
            session.addCallback(stateCallback);
        }
        return session;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        session();
        showState();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (session != null) {
            session.removeCallback(stateCallback);
            session = null;
        }
        super.onDetachedFromWindow();
    }

    private void showState() {
        setText(session != null && session.isOpened() ? "Log out" : "Log in");
    }
}
