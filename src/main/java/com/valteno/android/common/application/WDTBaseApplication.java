/*
 * Publishes itself as a static singleton when created, initializes the display and asset helpers,
 * and registers with WDTApplicationStateService so that it is called when that service is created
 * or destroyed. Those callbacks set the public foreground flag and start or end a session on each
 * provider in Analytics.getInstance().providers. The other methods read the app label, version
 * name and version code from the PackageManager.
 */
package com.valteno.android.common.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import unnamed.Analytics;
import unnamed.AnalyticsProvider;
import unnamed.AppStateListener;
import unnamed.DisplayUtils;
import unnamed.ResourceUtils;

public class WDTBaseApplication extends Application implements AppStateListener {

    public boolean foreground;

    /**
     * Stays null until onCreate runs, so getInstance returns null if it is called before that.
     */
    private static WDTBaseApplication instance;
	@Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        DisplayUtils.initialize((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        ResourceUtils.assets = getAssets();

        // The service keeps only a weak reference, so this listener stays registered only while
        // this object is otherwise reachable.
        WDTApplicationStateService.addListener(this);
        // Starts false and becomes true only when the service's onCreate dispatches the foreground
        // event.
        foreground = false;

        // load the AsyncTask class from the main thread,
        // so that it is initialized on the main thread
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
        }
    }

    public static WDTBaseApplication getInstance() {
        return instance;
    }

    public final String getAppName() {
        ApplicationInfo applicationInfo = getApplicationInfo();

        return getPackageManager().getApplicationLabel(applicationInfo).toString();
    }

    public final String getVersionName() {
        // Returns null if the package lookup fails.
        String versionName = null;

        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    public final int getVersionCode() {
        // Returns 0 if the package lookup fails.
        int versionCode = 0;

        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    @Override
    public final void onForeground() {
        // The flag is set before the providers are notified, so a provider that reads foreground
        // during startSession already sees true.
        foreground = true;

        // notify all analytics providers of the start of the session
        for (AnalyticsProvider provider : Analytics.getInstance().providers)
            provider.startSession(this);
    }

    @Override
    public final void onBackground() {
        // The flag is cleared before endSession runs, so providers see the background state.
        foreground = false;

        // since we are going to background notify all analytics providers of end of session
        for (AnalyticsProvider provider : Analytics.getInstance().providers)
            provider.endSession(this);
    }
}
