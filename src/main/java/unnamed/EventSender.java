/*
 * Reports one or more ad events for a single session and bid id to the configured event endpoint.
 * The constructor copies the String-valued tags; run then checks that the Context is alive and the
 * config is not disabled, detects wifi where the network-state permission allows, fills an
 * EventRecord from DeviceInfo, and attaches one shared event object under every requested type.
 * The record is serialised to JSON and posted; a non-empty reply is applied to Config, which may
 * rewrite its cache file. Any failure is logged and the event is dropped.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class EventSender implements Runnable {
	/**
	 * REQUEST, IMPRESSION and CLICK end up under the JSON keys "requests", "impressions" and
	 * "clicks".
	 */
	enum EventType {REQUEST, IMPRESSION, CLICK};

	private final WeakReference<Context> contextRef;
	private final List<EventType> eventTypes;
	private final Map<String, String> params;
	private final String session;
	private final long bidId;
	private final String ip;

	public EventSender(	final Context context,
						final List<EventType> eventTypes,
						final Map<String, Object> tags,
						final String session,
						final int bidId,
						final String ip) {
		contextRef = new WeakReference<Context>(context);
		this.eventTypes = eventTypes;
		this.params = new HashMap<String, String>();
		// tags must be non-null or this throws in the caller's thread; values that are not Strings
		// are dropped.
		for (final String k : tags.keySet()) {
			final Object currentValue = tags.get(k);
			if (currentValue instanceof String) {
				this.params.put(k, (String)tags.get(k));
			}
		}
		this.session = session;
		this.bidId = bidId;
		this.ip = ip;
	}

	@Override
	public final void run() {
		try {
			final Context context = contextRef.get();
			if (context != null && !Config.fromContext(context).isDisabled()) {
				try {
					final Context context2 = contextRef.get();
					if (context2 != null) {
						// Stays "unknown" without the permission; only "wifi" matters below, so
						// unknown, none and mobile all send wifi 0.
						String currentNetworkType = "unknown";
						if (AnalyticsUtil.hasPermission(context2, Manifest.permission.ACCESS_NETWORK_STATE)) {
							final ConnectivityManager connectivityManager =
									(ConnectivityManager)context2.getSystemService(Context.CONNECTIVITY_SERVICE);
							final NetworkInfo wifiNetworkInfo =
									connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
							final NetworkInfo mobileNetworkInfo =
									connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							// Wifi is tested first, so a device with both networks available
							// reports wifi.
							if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
								currentNetworkType = "wifi";
							} else if (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable()) {
								currentNetworkType = "mobile";
							} else {
								currentNetworkType = "none";
							}
						}
						final boolean wifi = currentNetworkType.equals("wifi");
						DeviceInfo deviceInfo = DeviceInfo.getInstance();
						deviceInfo.load(context2);
						final EventRecord payload = new EventRecord();
						payload.deviceId = deviceInfo.deviceId; // deviceid
						payload.androidId = deviceInfo.androidId; // androidid
						payload.advertisingId = deviceInfo.advertisingId; // androidadvertisingid
						payload.sdkVersion = "1.2.4"; // v
						payload.sdkDate = "2014-01-21"; // d
						String packageName = context2.getPackageName();
						payload.packageName = (packageName == null) ? "" : packageName; // p
						// A single event object is built and shared by every type in eventTypes.
						EventRecord.Payload event = payload.new Payload();
						event.timestamp = System.currentTimeMillis();
						event.sessionId = session;
						event.bidId = bidId;
						// An empty tag map leaves event.params unset.
						if (params != null && params.size() > 0) {
							final List<EventRecord.Payload.Param> tps =
									new ArrayList<EventRecord.Payload.Param>();
							for (final String k : params.keySet()) {
								final String v = params.get(k);
								EventRecord.Payload.Param param = event.new Param();
								param.name = k;
								param.value = v;
								tps.add(param);
							}
							event.params = tps;
						}
						payload.ip = ip;
						payload.wifi = wifi ? 1 : 0; // wifi
						// A repeated type only reassigns the same event; a type that is absent
						// leaves its field null, so its key is left out below.
						for (final EventType eventType : eventTypes) {
							if (eventType.equals(EventType.REQUEST)) {
								payload.requestEvent = event;
							} else if (eventType.equals(EventType.IMPRESSION)) {
								payload.impressionEvent = event;
							} else if (eventType.equals(EventType.CLICK)) {
								payload.clickEvent = event;
							}
						}
						// Same device keys as RequestPayload.toJson, without siteid and tp, plus
						// wifi and ip.
						JSONObject json = new JSONObject();
						json.put("androidid", payload.androidId);
						json.put("androidadvertisingid", payload.advertisingId);
						json.put("deviceid", payload.deviceId);
						json.put("macaddress", payload.macAddress);
						json.put("v", payload.sdkVersion);
						json.put("d", payload.sdkDate);
						json.put("p", payload.packageName);
						json.put("wifi", payload.wifi);
						json.put("ip", payload.ip);
						if (payload.clickEvent != null) {
							json.put("clicks", payload.clickEvent.toJson());
						}
						if (payload.impressionEvent != null) {
							json.put("impressions", payload.impressionEvent.toJson());
						}
						if (payload.requestEvent != null) {
							json.put("requests", payload.requestEvent.toJson());
						}
						final String jsonString = json.toString();
						new AnalyticsUtil(context2);
						Config config = Config.fromContext(context2);
						final String result = AnalyticsUtil.request(config.eventEndpoint, jsonString, context2, 2000, 30000, true);
						// An empty reply leaves the config as it was.
						if (result.length() > 0) {
							config.apply(result);
							config.needsRefresh(context2);
						}
					}
				} catch (final Exception e) {
					AnalyticsUtil.log(e.getStackTrace().toString());
				}
			}
		} catch (final Exception e) {
			AnalyticsUtil.log(e.getStackTrace().toString());
		}
	}
}
