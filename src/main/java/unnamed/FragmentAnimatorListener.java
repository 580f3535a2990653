package unnamed;

import android.animation.Animator;
import android.app.FragmentTransaction;

import com.renvolin.android.islikely.main.fragments.location.WDTIsLikelyLocationFragment;

/**
 * Shows the location list when the animation starts and hides it when it ends. Each step depends
 * on whether the fragment's list is shown at that moment.
 */
public final class FragmentAnimatorListener implements Animator.AnimatorListener {

    final WDTIsLikelyLocationFragment fragment;

    public FragmentAnimatorListener(WDTIsLikelyLocationFragment fragment) {
        this.fragment = fragment;
    }

    public void onAnimationCancel(Animator animation) {

    }

    public void onAnimationEnd(Animator animation) {
        // Only the end of a hiding animation refreshes the location and hides the list. While the
        // list is shown, it is left as it is.
        if (!WDTIsLikelyLocationFragment.isListShown(fragment)) {
            fragment.refreshLocation();
            FragmentTransaction trans = fragment.getFragmentManager().beginTransaction();
            trans.hide(WDTIsLikelyLocationFragment.getListFragment(fragment));
            trans.commit();
        }
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
        if (WDTIsLikelyLocationFragment.isListShown(fragment)) {
            FragmentTransaction trans = fragment.getFragmentManager().beginTransaction();
            trans.show(WDTIsLikelyLocationFragment.getListFragment(fragment));
            trans.commit();
        }
    }
}
