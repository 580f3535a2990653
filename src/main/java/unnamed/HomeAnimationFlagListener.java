/*
 * Keeps the home fragment's animating flag true from the start to the end of any animation it
 * listens to.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyHomeFragment;

public final class HomeAnimationFlagListener extends AnimatorListenerAdapter {
	final WDTIsLikelyHomeFragment fragment;
	
	public HomeAnimationFlagListener(WDTIsLikelyHomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onAnimationStart(Animator animation) {
		WDTIsLikelyHomeFragment.setAnimating(fragment, true);
	}
	
	@Override
	public final void onAnimationEnd(Animator animation) {
		// Animator also calls onAnimationEnd after a cancel, so the flag is cleared either way.
		WDTIsLikelyHomeFragment.setAnimating(fragment, false);
	}
}
