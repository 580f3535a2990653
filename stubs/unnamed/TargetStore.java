// Stand-in for the missing ad-analytics SDK: the targeting values it last fetched (none here).
package unnamed;

import android.content.Context;

import java.util.Map;

final class TargetStore {
	private static final TargetStore instance = new TargetStore();
	long timestamp;
	private Map<String, Object> targets;

	static TargetStore getInstance() {
		return instance;
	}

	void loadCache(Context context) {
	}

	@SuppressWarnings("unchecked")
	void apply(String json) {
		targets = new com.google.gson.Gson().fromJson(json, Map.class);
	}

	void needsRefresh(Context context) {
	}

	Map<String, Object> toMap() {
		return targets;
	}
}
