// Stand-in for the missing ad-analytics SDK (its settings): no endpoint is configured, so it stays disabled.
package unnamed;

import android.content.Context;

/**
 * Settings of the ad event client (EventSender). The app names no event endpoint, so the client
 * stays disabled and sends nothing.
 */
final class Config {
	private static final Config instance = new Config();
	/** Where events are posted; none is configured. */
	String eventEndpoint = null;
	/** Where targets are fetched; none is configured. */
	String targetingEndpoint = null;
	/** How long fetched targets stay fresh, in ms. */
	long syncInterval = 3600000L;
	/** The settings the event server last answered with. */
	private String settings;

	static Config fromContext(Context context) {
		return instance;
	}

	boolean isDisabled() {
		return eventEndpoint == null;
	}

	void apply(String config) {
		settings = config;
	}

	/**
	 * Without an endpoint there is nothing to refresh from.
	 */
	boolean needsRefresh(Context context) {
		return false;
	}
}
