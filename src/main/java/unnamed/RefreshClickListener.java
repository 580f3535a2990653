package unnamed;

import android.view.View;

import com.renvolin.android.islikely.main.fragments.home.details.WDTIsLikelyDetailsFragment;

/**
 * Listener that forwards the user's refresh action
 *
 */
public final class RefreshClickListener implements View.OnClickListener {
    /**
     * Fragment for service
     */
    final WDTIsLikelyDetailsFragment fragment;

    /**
     * Initializer for the details fragment interaction
     * @param fragment fragment to set for
     */
    public RefreshClickListener(final
                            WDTIsLikelyDetailsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * fragment.listener must be set before the first click, or this throws. The refresh itself is
     * left to the listener.
     */
    @Override
    public void onClick(final View view) {
        fragment.listener.onRefresh();
    }
}
