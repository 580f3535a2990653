package unnamed;

import android.view.View;

import com.renvolin.android.islikely.main.fragments.home.bottomBar.calendar.WDTIsLikelyCalendarEventLayout;

/**
 * Dismisses the event layout when clicked
 */
public final class LayoutCloseClickListener implements View.OnClickListener {
    /**
     * Calendar layout housing the event displays
     */
    final WDTIsLikelyCalendarEventLayout eventLayout;

    /**
     * Reference initialization
     * @param leventLayout calendar layout view to instance
     */
    public LayoutCloseClickListener(
            final WDTIsLikelyCalendarEventLayout leventLayout) {
        this.eventLayout = leventLayout;
    }

    /**
     * The listener is looked up on each click, so one set after construction is still used. With
     * no listener, the click does nothing.
     */
    @Override
    public void onClick(final View view) {
        if (WDTIsLikelyCalendarEventLayout.getDismissListener(eventLayout) != null) {
            WDTIsLikelyCalendarEventLayout.getDismissListener(eventLayout).onDismiss();
        }
    }
}
