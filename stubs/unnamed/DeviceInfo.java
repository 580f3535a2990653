// Stand-in for the missing ad-analytics SDK: the device identifiers it reports.
package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * Ids sent with ad events. The device id is the ANDROID_ID too (no phone-state permission);
 * advertisingId stays null, since the app has no advertising-id service.
 */
final class DeviceInfo {
	private static final DeviceInfo instance = new DeviceInfo();
	String deviceId;
	String androidId;
	String advertisingId;

	static DeviceInfo getInstance() {
		return instance;
	}

	void load(Context context) {
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		deviceId = androidId;
	}
}
