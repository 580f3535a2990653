/*
 * Base for data that persists as a file in the app's cache directory. loadCache reads that file
 * into the subclass through parse; needsRefresh reads it again, compares its "core" object with
 * the subclass's getCoreJson, and calls refresh when the file is empty or the two strings differ.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CachedResource {
	private final String cacheFileName;

	public CachedResource(final String cacheFileName) {
		this.cacheFileName = cacheFileName;
	}

	final void loadCache(final Context context) {
		try {
			// A missing or malformed file is only logged, leaving the subclass's fields unchanged.
			parse(AnalyticsUtil.readFile(context.getCacheDir() + System.getProperty("file.separator") + cacheFileName));
		} catch (final Exception e) {
			AnalyticsUtil.log(e.getStackTrace().toString());
		}
	}

	public abstract void refresh(final Context context) throws IOException, JSONException;

	protected abstract void parse(final String config) throws JSONException;

	protected abstract String getPayload() throws JSONException;

	protected abstract void apply(final String config) throws JSONException;

	protected abstract String getCoreJson() throws JSONException;

	final boolean needsRefresh(final Context context) throws IOException,
			JSONException {
		boolean needsRefresh = true;
		final String cached =
				AnalyticsUtil.readFile(context.getCacheDir() + System.getProperty("file.separator") + cacheFileName);
		if (cached.length() > 0) {
			// A cached file with no "core" object throws a JSONException here, which reaches the
			// caller rather than leading to a refresh.
			final JSONObject cachedJson = new JSONObject(cached).getJSONObject("core");
			// The match is on serialised text, so data that is the same but serialised differently
			// counts as changed.
			if (cachedJson != null && cachedJson.toString().equals(getCoreJson())) {
				needsRefresh = false;
			}
		}
		if (needsRefresh) {
			refresh(context);
		}
		return needsRefresh;
	}
}
