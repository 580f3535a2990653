/*
 * Makes the home fragment's alert button visible when the animation it listens to ends; the other
 * callbacks do nothing.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyHomeFragment;

public final class HomeShowAnimatorListener implements Animator.AnimatorListener {
	final WDTIsLikelyHomeFragment fragment;

	public HomeShowAnimatorListener(WDTIsLikelyHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
		// unneeded
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		// onAnimationEnd also follows a cancel, so a cancelled animation still leaves the button
		// visible; the check skips a redundant set.
		if(WDTIsLikelyHomeFragment.getAlertButton(fragment).getVisibility() != View.VISIBLE) {
			WDTIsLikelyHomeFragment.getAlertButton(fragment).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
		// unneeded
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		// unneeded
	}
}
