// Stand-in for Google Play services: the error that the user could repair, with its status code.
package com.google.android.gms.common;

/**
 * Keeps no intent, where the library's exception also offers getIntent for the repair screen.
 */
public class GooglePlayServicesRepairableException extends Exception {

    private final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg) {
        super(msg);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
