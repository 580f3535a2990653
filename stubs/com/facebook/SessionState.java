// Stand-in for the Facebook SDK 3 session states.
package com.facebook;

public enum SessionState {
    CREATED,
    /**
     * The SDK also has CREATED_TOKEN_LOADED, OPENING and OPENED_TOKEN_UPDATED, the last of which
     * also counts as opened.
     */
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED_LOGIN_FAILED || this == CLOSED;
    }
}
