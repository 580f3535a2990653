// Stand-in for Google Play services: the stand-in location services below are always there.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No notification service off a device: nothing to show. */
    public static void showErrorNotification(int errorCode, Context context) {
    }
}
