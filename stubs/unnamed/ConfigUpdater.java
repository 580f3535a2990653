// Stand-in for the missing ad-analytics SDK: its settings refresh, with no endpoint to refresh from.
package unnamed;

import android.content.Context;

final class ConfigUpdater implements Runnable {
	ConfigUpdater(Context context) {
	}

	@Override
	public void run() {
	}
}
