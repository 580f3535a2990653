/*
 * Runs the home fragment's initial layout once, on a global layout pass, when view sizes are
 * known.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyHomeFragment;

public final class HomeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final WDTIsLikelyHomeFragment fragment;
	
	public HomeLayoutListener(WDTIsLikelyHomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onGlobalLayout() {
		// The listener is detached first, so later layout passes do not apply the initial layout
		// again.
		WDTIsLikelyHomeFragment.removeLayoutListener(fragment);
		WDTIsLikelyHomeFragment.applyInitialLayout(fragment);
	}
}
