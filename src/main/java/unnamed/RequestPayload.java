/*
 * Holds a targeting request that AnalyticsManager.fetchData fills field by field and toJson turns
 * into the JSON string it posts.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestPayload {
	String androidId;
	String siteId;
	String advertisingId;
	String deviceId;
	String sdkVersion;
	String sdkDate;
	String packageName;
	private String macAddress;

	/**
	 * A non-static inner class, so creating one needs an enclosing RequestPayload, as in (new
	 * RequestPayload()).new Param().
	 */
	public final class Param {
		String name;
		String value;
	}

	List<Param> params;

	public final String toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("androidid", androidId);
		json.put("androidadvertisingid", advertisingId);
		json.put("deviceid", deviceId);
		json.put("macaddress", macAddress);
		json.put("v", sdkVersion);
		json.put("d", sdkDate);
		json.put("siteid", siteId);
		json.put("p", packageName);
		// Each pair becomes {"n": name, "v": value} inside "tp"; with no params the key is
		// omitted, and org.json's put with a null value leaves that key out too.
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
		return json.toString();
	}
}
