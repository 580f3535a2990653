package unnamed;

import android.view.View;

import com.renvolin.android.islikely.main.fragments.home.details.WDTIsLikelyDetailsFragment;

/**
 * Sends the clicked view's tag, as text, to the fragment's listener as the selected date. The
 * listener must be set before the click.
 */
public final class DateClickListener implements View.OnClickListener {
    /**
     * Calendar fragment to be tied to the event
     */
    final WDTIsLikelyDetailsFragment fragment;

    /**
     * Initialization constructor
     * @param isLikelyDetailsFragment fragment to click listen to
     */
    public DateClickListener(
            final WDTIsLikelyDetailsFragment isLikelyDetailsFragment) {
        this.fragment = isLikelyDetailsFragment;
    }

    @Override
    public void onClick(final View view) {
        // Views without a tag are ignored.
        if (view.getTag() != null) {
            fragment.listener.onDateSelected(view.getTag().toString());
        }
    }
}
