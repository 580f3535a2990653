package unnamed;

import android.animation.Animator;
import android.view.View;

import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyHomeFragment;

/**
 * When the hide animation finishes, the bottom bar becomes VISIBLE or GONE according to the
 * fragment's flag. GONE also frees its layout space.
 */
public final class HomeHideAnimatorListener implements Animator.AnimatorListener {
	final WDTIsLikelyHomeFragment fragment;

	public HomeHideAnimatorListener(WDTIsLikelyHomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onAnimationCancel(Animator animation) {
		// unneeded
	}

	/**
	 * The flag is read at end time, and end also follows a cancel, so the overlay always settles.
	 */
	@Override
	public final void onAnimationEnd(Animator animation) {
		WDTIsLikelyHomeFragment.getAlertOverlay(fragment).setVisibility(WDTIsLikelyHomeFragment.isAlertOverlayShown(fragment) ? View.VISIBLE : View.GONE);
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
