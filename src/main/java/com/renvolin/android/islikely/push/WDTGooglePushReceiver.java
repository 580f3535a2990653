/*
 * Forwards each received broadcast to WDTGooglePushService in this package by rewriting the
 * intent's component, then starts it under a wake lock that the service releases when it finishes.
 */
package com.renvolin.android.islikely.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class WDTGooglePushReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ComponentName compname = new ComponentName(context.getPackageName(), WDTGooglePushService.class.getName());

        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, intent.setComponent(compname));
        // Reports success to the sender of an ordered broadcast.
        setResultCode(Activity.RESULT_OK);
    }
}
