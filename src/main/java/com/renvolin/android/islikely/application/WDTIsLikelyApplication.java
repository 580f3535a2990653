/*
 * Sets up process-wide state when the app process starts. It sets user agents on two request
 * classes and initializes preferences, then configures the push client and map-server credentials.
 * It schedules a thirty-minute repeating start task and derives a license flag from two integer
 * resources. The single application object and the location service and binder sit in static
 * fields that activities reach without a context. bindLocationService starts and binds the service
 * through one shared connection. unbindLocationService releases that binding and then either
 * leaves the service running with passive updates or stops it, depending on the
 * locationTrackingEnabled preference.
 */
package com.renvolin.android.islikely.application;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.location.WDTIsLikelyLocationService;
import com.valteno.android.common.application.WDTBaseApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.ActivityConditions;
import unnamed.PrefsStore;
import unnamed.AppStartTask;
import unnamed.ArcGISTokenManager;
import unnamed.CalendarHelper;
import unnamed.HttpRequest;
import unnamed.PushRequest;
import unnamed.SavedPlacesManager;
import unnamed.MissingDeviceIdCallback;
import unnamed.PushClient;
import unnamed.PushManager;
import unnamed.LocationServiceConnection;
import unnamed.Logger;
import unnamed.RepeatingTask;
import unnamed.TimeUtils;

public class WDTIsLikelyApplication extends WDTBaseApplication {

	public static boolean enabled = false;
	/**
	 * Stays false unless onCreate finds the entitlement and package levels equal.
	 */
	private static boolean licensed = false;

	/**
	 * Assigned as the last step of onCreate, so getInstance2 returns null before that point.
	 */
	private static WDTIsLikelyApplication instance;
	private static WDTIsLikelyLocationService.LocationBinder locationBinder;
	private static WDTIsLikelyLocationService locationService;
	private RepeatingTask scheduler;
	/**
	 * The same connection object must go to both bindService and unbindService, because Android
	 * only unbinds a connection it has registered.
	 */
	private static ServiceConnection serviceConnection = new LocationServiceConnection();

	/**
	 * Returns its argument, so a caller can store the binder and use it in one expression.
	 */
	public static WDTIsLikelyLocationService.LocationBinder setLocationBinder(WDTIsLikelyLocationService.LocationBinder locBinder) {
		WDTIsLikelyApplication.locationBinder = locBinder;
		return locBinder;
	}
	public static WDTIsLikelyLocationService setLocationService(WDTIsLikelyLocationService locService) {
		WDTIsLikelyApplication.locationService = locService;
		return locService;
	}
	public static WDTIsLikelyLocationService.LocationBinder getLocationBinder() {
		return WDTIsLikelyApplication.locationBinder;
	}
	public static WDTIsLikelyLocationService getLocationService() {
		return WDTIsLikelyApplication.locationService;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Both clients get "<app name> <version name>"; for example, name "IsLikely" and version
		// "2.1" give "IsLikely 2.1".
		HttpRequest.setUserAgent(String.format("%s %s", 
				this.getAppName(), this.getVersionName()));
		PushRequest.setUserAgent(String.format("%s %s",
				this.getAppName(), this.getVersionName()));
		// Must run before isWeatherRadioUpgraded below, which reads a preference from this store.
		PrefsStore.init(this);
		ActivityConditions.initialize(this);

		// Push alerts: the device on the push server, with the saved places, only once the upgrade
		// is bought (a device the server lost is created again); the GCM token on every start, so
		// it is there when the upgrade is bought and a changed one is followed.
		PushManager push = PushManager.getInstance();
		push.context = new WeakReference<Context>(this);
		push.client = PushClient.getInstance();
		push.client.serverUrl = getString(R.string.push_server_url);
		push.client.setAuthHeader(getString(R.string.push_basic_auth));
		push.client.senderId = getString(R.string.push_sender_id);
		push.retryDelayMillis = getResources().getInteger(R.integer.push_retry_delay_millis);
		if (isWeatherRadioUpgraded()) {
			if (push.client.vendorDeviceId != null) {
				push.client.updateDevice(new MissingDeviceIdCallback(push));
			}
			SavedPlacesManager.getInstance().setEnabled(true);
		}
		// Runs after the server URL, auth header and sender id are set above.
		push.client.initialize();

		CalendarHelper.getInstance();

		ArcGISTokenManager mgr = ArcGISTokenManager.getInstance();
		HashMap<String, String> login = new HashMap<String, String>();
		login.put("u", "YOUR_USERNAME");
		login.put("p", "YOUR_PASSWORD");
		mgr.credentials.put("mapserver.neotreks.com", login);

		// start necessary scheduled tasks for data management
		AppStartTask startTask = new AppStartTask(this);
		long interval = 30 * TimeUtils.millisPerMinute;
		// The first run waits one interval, and runs then repeat at the same thirty-minute
		// spacing.
		scheduler = new RepeatingTask(startTask, interval, interval);

		// licensed if product entitlement matches the package level
		int productType = getResources().getInteger(R.integer.productEntitlementLevel);
		int packageType = getResources().getInteger(R.integer.productPackageLevel);
		getResources().getInteger(R.integer.debugLevel);
		// For example, an entitlement level of 2 and a package level of 2 set licensed; any
		// mismatch leaves it false for the life of the process.
		if ( productType == packageType ) {
			licensed = true;
		}

		WDTIsLikelyApplication.instance = this;
	}

	public static WDTIsLikelyApplication getInstance2() {
		return WDTIsLikelyApplication.instance;
	}

	public static boolean isLicensed() {
		return licensed;
	}

	/**
	 * Starts and binds the location service
	 */
	public static void bindLocationService(Context context) {
		// One intent serves both calls: starting the service keeps it alive after the binding is
		// released, until it stops itself.
		Intent bindIntent = new Intent(context, WDTIsLikelyLocationService.class);
		context.startService(bindIntent);
		context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unbinds location service
	 */
	public static void unbindLocationService(Context context) {
		// The preference is read once here and decides both branches below, so they always agree.
		boolean locTrackingEnabled = PrefsStore.getBoolean("locationTrackingEnabled");

		// resume passive updates before unbinding when location tracking stays on
		if(locTrackingEnabled && locationService != null) {
			locationService.startPassiveUpdates();
		}

		// Android throws IllegalArgumentException if this connection is not currently bound.
		context.unbindService(WDTIsLikelyApplication.serviceConnection);

		// The service was started as well as bound, so releasing the binding alone would not end
		// it.
		if(!locTrackingEnabled && locationService != null) {
			locationService.stopSelf();
		}
		Logger.flush();
	}

	public static boolean isWeatherRadioUpgraded() {
		return PrefsStore.getBoolean("weatherRadioUpgraded");
	}
}
