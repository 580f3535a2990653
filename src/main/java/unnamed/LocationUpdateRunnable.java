/*
 * Wraps a call to the list fragment's checkLocationItem with a location fixed when the object is
 * built, so the check can be handed off and run later.
 */
package unnamed;

import com.renvolin.android.islikely.main.fragments.location.WDTIsLikelyLocationFragment;
import com.valteno.android.common.location.WDTMapLocation;

public final class LocationUpdateRunnable implements Runnable {
    final WDTIsLikelyLocationFragment fragment;
    final WDTMapLocation location;

    public LocationUpdateRunnable(WDTIsLikelyLocationFragment fragment, WDTMapLocation location) {
        this.fragment = fragment;
        this.location = location;
    }

    public void run() {
        WDTIsLikelyLocationFragment.getListFragment(fragment).checkLocationItem(location);
    }
}
