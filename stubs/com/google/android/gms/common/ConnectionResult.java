// Stand-in for Google Play services (not on a device here): the result of a failed connection.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        // Always false here, where the library answers true when the result carries a resolution
        // intent.
        return false;
    }
}
