// Stand-in for the missing ad-analytics SDK: its cache cleaning, with no cache kept here.
package unnamed;

import android.content.Context;

final class CacheCleaner implements Runnable {
	CacheCleaner(Context context) {
	}

	@Override
	public void run() {
	}
}
