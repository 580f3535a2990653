package unnamed;

import android.animation.Animator;
import android.app.FragmentTransaction;

import com.renvolin.android.islikely.main.fragments.location.WDTIsLikelyLocationFragment;

/**
 * Shows the location list when the animation starts and hides it when it ends. Each step depends
 * on the fragment's loading state at that moment.
 */
public final class FragmentAnimatorListener implements Animator.AnimatorListener {

    final WDTIsLikelyLocationFragment fragment;

    public FragmentAnimatorListener(WDTIsLikelyLocationFragment fragment) {
        this.fragment = fragment;
    }

    public void onAnimationCancel(Animator animation) {

    }

    public void onAnimationEnd(Animator animation) {
        // Only the non-loading end refreshes the location and hides the list. While loading, the
        // list is left as it is.
        if (!WDTIsLikelyLocationFragment.isLoading(fragment)) {
            fragment.refreshLocation();
            FragmentTransaction trans = fragment.getFragmentManager().beginTransaction();
            trans.hide(WDTIsLikelyLocationFragment.getListFragment(fragment));
            trans.commit();
        }
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
        if (WDTIsLikelyLocationFragment.isLoading(fragment)) {
            FragmentTransaction trans = fragment.getFragmentManager().beginTransaction();
            trans.show(WDTIsLikelyLocationFragment.getListFragment(fragment));
            trans.commit();
        }
    }
}
