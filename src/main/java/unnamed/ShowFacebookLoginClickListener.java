/*
 * Bound to a details fragment. On each click it finds the fragment's host activity and runs a
 * fragment transaction on that activity's manager, which reveals its facebookFragment with fade
 * animations.
 */
package unnamed;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.main.fragments.home.details.WDTIsLikelyDetailsFragment;

/**
 * Fades in the main activity's Facebook fragment.
 */
public final class ShowFacebookLoginClickListener implements View.OnClickListener {
    /**
     * Outer container for the layout and set models
     */
    final WDTIsLikelyDetailsFragment fragment;

    /**
     * Initialization of incoming fields
     * @param isLikelyDetailsFragment fragment to reference
     */
    public ShowFacebookLoginClickListener(final
            WDTIsLikelyDetailsFragment isLikelyDetailsFragment) {
        // Only the fragment is kept. Its activity is looked up on every click, so the listener
        // follows whatever activity currently hosts the fragment.
        this.fragment = isLikelyDetailsFragment;
    }

    @Override
    public void onClick(final View view) {
        // The fragment must be attached to an IsLikelyMainActivity, or this cast fails.
        final IsLikelyMainActivity mainActivity =
                (IsLikelyMainActivity) fragment
                .getActivity();
        final FragmentManager fragmentManager =
                mainActivity.getFragmentManager();
        final FragmentTransaction transaction =
                fragmentManager.beginTransaction();
        // Custom animations apply only to operations added after this call, so it must come before
        // show(). fade_in plays on the fragment being shown.
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // show() only reveals a fragment that is already added, so facebookFragment must be in the
        // fragment manager.
        transaction.show(mainActivity.facebookFragment);
        // commit() throws if it runs after the activity has saved its state.
        transaction.commit();
    }
}
