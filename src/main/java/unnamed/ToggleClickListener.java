package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.renvolin.android.islikely.main.fragments.home.details.WDTIsLikelyDetailsFragment;

/**
 * Used to toggle the calendar container
 *
 */
public final class ToggleClickListener implements View.OnClickListener {
    /**
     * Outer container for the layout and set models
     */
    final WDTIsLikelyDetailsFragment fragment;

    /**
     * Calendar container to adapt the layout
     */
    final LinearLayout container;

    /**
     * Initialization of incoming fields
     * @param isLikelyDetailsFragment fragment to reference
     * @param calendarContainerLayout layout container to populate
     */
    public ToggleClickListener(final
                               WDTIsLikelyDetailsFragment isLikelyDetailsFragment,
                               final LinearLayout calendarContainerLayout) {
        this.fragment = isLikelyDetailsFragment;
        this.container = calendarContainerLayout;
    }

    /**
     * The listener keeps no state of its own. Each click hands the fragment and this container to
     * toggleCalendarContainer, which decides whether to open or close it, so one listener serves
     * any number of clicks.
     */
    @Override
    public void onClick(final View view) {
        WDTIsLikelyDetailsFragment.showFriendsForRow(fragment, container);
    }
}
