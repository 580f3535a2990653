/*
 * On each broadcast it receives, reads two boolean preferences from PrefsStore and, only when both
 * are true, passes the application context to WDTIsLikelyApplication.bindLocationService;
 * otherwise it does nothing.
 */
package com.renvolin.android.islikely.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvolin.android.islikely.application.WDTIsLikelyApplication;

import unnamed.PrefsStore;
import unnamed.Logger;

/**
 * Class that represents a broadcast receiver which starts the 
 * location tracking service on device startup
 */
public class WDTIsLikelyOnDeviceBootStartServicesBroadcastReceiver extends
        BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.getInstance();
        boolean locationTrackingOn = PrefsStore.getBoolean("locationTrackingEnabled");
        boolean proVersion = PrefsStore.getBoolean("weatherRadioUpgraded");
        // Both the tracking setting and the upgrade flag must be set, and either one being false
        // skips the call.
        if (locationTrackingOn && proVersion)
        {
            Logger.getInstance();
            WDTIsLikelyApplication.bindLocationService(context.getApplicationContext());
        }
    }

}
