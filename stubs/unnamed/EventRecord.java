// Stand-in for the missing ad-analytics SDK: one usage event and its JSON.
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of an ad event post, filled by EventSender; the comments there give each field's JSON
 * key. A Payload is one section ("requests", "impressions" or "clicks").
 */
final class EventRecord {
	String deviceId;
	String androidId;
	String advertisingId;
	String macAddress;
	String sdkVersion;
	String sdkDate;
	String packageName;
	String ip;
	int wifi;
	Payload requestEvent;
	Payload impressionEvent;
	Payload clickEvent;

	final class Payload {
		long timestamp;
		String sessionId;
		long bidId;
		List<Param> params;

		final class Param {
			String name;
			String value;
		}

		/**
		 * Params go under "tp" as {"n","v"} pairs, as in RequestPayload.
		 */
		JSONObject toJson() throws JSONException {
			JSONObject json = new JSONObject();
			json.put("timestamp", timestamp);
			json.put("session", sessionId);
			json.put("bidid", bidId);
			if (params != null && params.size() > 0) {
				JSONArray jsonPairs = new JSONArray();
				for (Param param : params) {
					JSONObject jsonParam = new JSONObject();
					jsonParam.put("n", param.name);
					jsonParam.put("v", param.value);
					jsonPairs.put(jsonParam);
				}
				json.put("tp", jsonPairs);
			}
			return json;
		}
	}
}
