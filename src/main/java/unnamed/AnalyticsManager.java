/*
 * Gives callers one shared object that starts background workers, reports ad events and returns
 * targeting data, all driven by a weakly held Context. The three track methods build a list of
 * event types and pass it with the caller's parameters to an EventSender on a new thread.
 * fetchData runs on the caller's thread: it loads the cached targeting store, refreshes it over
 * the network only once the sync interval has passed, then returns the store as a map. Each method
 * after getInstance logs its own exceptions and does nothing when the Context has been collected.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AnalyticsManager {
	private static AnalyticsManager instance = null;
	/**
	 * Weak so this long-lived singleton does not pin an Activity in memory; once the referent is
	 * cleared, every method returns without work, and fetchData returns null.
	 */
	private final WeakReference<Context> contextRef;

	private AnalyticsManager(Context context) {
		contextRef = new WeakReference<Context>(context);
	}

	/**
	 * Only the first call's Context is kept; later calls ignore their argument and return the same
	 * instance.
	 */
	public static AnalyticsManager getInstance(Context context) {
		if (instance == null) {
			instance = new AnalyticsManager(context);
		}
		return instance;
	}

	/**
	 * Starts two independent threads and returns at once; nothing here orders the cache cleaner
	 * against the config updater.
	 */
	public final void startThreads() {
		try {
			Context context = contextRef.get();
			if (context != null) {
				new Thread(new CacheCleaner(context)).start();
				new Thread(new ConfigUpdater(context)).start();
			}
		} catch (Exception e) {
			AnalyticsUtil.log("ExampleTracker" + e.getStackTrace().toString());
		}
	}

	public final void syncConfig() {
		try {
			Context context = contextRef.get();
			if (context != null) {
				new Thread(new CacheCleaner(context)).start();
				new Thread(new ConfigUpdater(context)).start();
			}
		} catch (Exception e) {
			AnalyticsUtil.log(e.getStackTrace().toString());
		}
	}

	public final void trackRequest(String session, int bidId, Map<String, Object> params, String ip) {
		try {
			Context context = contextRef.get();
			if (context != null) {
				List<EventSender.EventType> eventTypes = new ArrayList<EventSender.EventType>();
				eventTypes.add(EventSender.EventType.REQUEST);
				new Thread(new EventSender(context, eventTypes, params, session, bidId, ip)).start();
			}
		} catch (Exception e) {
			AnalyticsUtil.log(e.getStackTrace().toString());
		}
	}

	/**
	 * The one EventSender gets both types, so a single upload carries the same event under both
	 * requests and impressions.
	 */
	public final void trackRequestAndImpression(String session, int bidId, Map<String, Object> params, String ip) {
		try {
			Context context = contextRef.get();
			if (context != null) {
				List<EventSender.EventType> eventTypes = new ArrayList<EventSender.EventType>();
				eventTypes.add(EventSender.EventType.REQUEST);
				eventTypes.add(EventSender.EventType.IMPRESSION);
				new Thread(new EventSender(context, eventTypes, params, session, bidId, ip)).start();
			}
		} catch (Exception e) {
			AnalyticsUtil.log(e.getStackTrace().toString());
		}
	}

	public final void trackClick(String session, int bidId, Map<String, Object> params, String ip) {
		try {
			Context context = contextRef.get();
			if (context != null) {
				List<EventSender.EventType> eventTypes = new ArrayList<EventSender.EventType>();
				eventTypes.add(EventSender.EventType.CLICK);
				new Thread(new EventSender(context, eventTypes, params, session, bidId, ip)).start();
			}
		} catch (Exception e) {
			AnalyticsUtil.log(e.getStackTrace().toString());
		}
	}

	/**
	 * Returns null when the Context is gone, the config is disabled or anything throws; otherwise
	 * a non-null map, empty when the store yields none.
	 */
	public final Map<String, Object> fetchData(String siteId, Map<String, Object> tags) {
		try {
			final Context context = contextRef.get();
			if (context != null) {
				Config config = Config.fromContext(context);
				if (config.isDisabled()) {
					return null;
				}
				final TargetStore store = TargetStore.getInstance();
				store.loadCache(context);
				final long timestamp = System.currentTimeMillis();
				// Example: with syncInterval 60000 and a store timestamp of 100000, a call at
				// 150000 serves the cache, while a call at 170000 goes to the network.
				if (timestamp - store.timestamp > config.syncInterval) {
					new AnalyticsUtil(context);
					DeviceInfo deviceInfo = DeviceInfo.getInstance();
					deviceInfo.load(context);
					RequestPayload payload = new RequestPayload();
					payload.deviceId = deviceInfo.deviceId;
					payload.androidId = deviceInfo.androidId;
					payload.advertisingId = deviceInfo.advertisingId;
					payload.sdkVersion = "1.2.4";
					payload.sdkDate = "2014-01-21";
					String packageName = context.getPackageName();
					payload.packageName = (packageName == null) ? "" : packageName;
					payload.siteId = siteId;
					// Only String-valued tags are sent; if none survive, payload.params stays null
					// and toJson omits the "tp" array.
					if (tags != null && tags.size() > 0) {
						final List<RequestPayload.Param> params = new ArrayList<RequestPayload.Param>();
						for (final String key : tags.keySet()) {
							final Object currentValue = tags.get(key);
							if (currentValue instanceof String) {
								RequestPayload.Param param = (new RequestPayload()).new Param();
								param.name = key;
								param.value = (String)tags.get(key);
								params.add(param);
							}
						}
						if (params.size() > 0) {
							payload.params = params;
						}
					}
					final String json = payload.toJson();
					String result = AnalyticsUtil.request(config.targetingEndpoint, json, context, 500, 2000, false);
					// An empty response keeps the old targeting data, but the timestamp below
					// still advances, so no retry happens until the next interval has passed.
					if (result.length() > 0) {
						store.apply(result);
					}
					store.timestamp = timestamp;
					// Compares the stored core data with the cache file and rewrites it when they
					// differ; the boolean result is not used here.
					store.needsRefresh(context);
				}
				Map<String, Object> map = store.toMap();
				if (map == null) {
					map = new HashMap<String, Object>();
				}
				return map;
			}
			return null;
		} catch (Exception e) {
			AnalyticsUtil.log(e.getStackTrace().toString());
			return null;
		}
	}
}
