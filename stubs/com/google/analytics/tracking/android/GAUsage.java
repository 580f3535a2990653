// Stand-in for Google Analytics v2: the usage counters, which record nothing here.
package com.google.analytics.tracking.android;

public class GAUsage {

    private static final GAUsage instance = new GAUsage();

    /**
     * Only these few counters exist here, where the library's enum names many more.
     */
    public enum Field { SET_DEBUG, SET_START_SESSION, TRACK_VIEW_WITH_APPSCREEN, TRACK_EVENT, CONSTRUCT_EVENT }

    public static GAUsage getInstance() {
        return instance;
    }

    public void setUsage(Field field) {
    }

    public void setDisableUsage(boolean disable) {
    }
}
