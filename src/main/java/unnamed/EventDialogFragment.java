/*
 * Shows the calendar event layout in a dialog. newInstance stores the event type and start time in
 * the arguments, and onCreateView hands them to the layout, so the fragment must be created
 * through newInstance. Tablets get a no-title dialog with the default theme, and other devices get
 * the full-screen Theme. dismissListener must be set before the view is created to reach the
 * layout.
 */
package unnamed;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.fragments.home.bottomBar.calendar.WDTIsLikelyCalendarEventLayout;

public final class EventDialogFragment extends DialogFragment {
    /**
     * Listener to fire callback when event dismissed
     */
    public WDTIsLikelyCalendarEventLayout.DismissListener dismissListener;

    public EventDialogFragment() {
    }

    public static EventDialogFragment newInstance(final String eventType,
            final String startTime) {
        final EventDialogFragment frag = new EventDialogFragment();
        final Bundle args = new Bundle();
        args.putString("eventType", eventType);
        args.putString("startTime", startTime);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Configuration configuration = getActivity()
                .getResources().getConfiguration();
        final boolean xLarge = (configuration.screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE;
        final boolean large = (configuration.screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Strictly above 600, so a smallest width of exactly 600dp does not count as wide.
        final boolean wide = configuration.smallestScreenWidthDp > 600;
        // A tablet needs both a large or xlarge size class and the width test.
        final boolean isTablet = ((large || xLarge) && wide);

        // Phones use the full Theme, tablets the default dialog theme
        if (isTablet) {
            // A theme of 0 lets DialogFragment choose its default dialog theme.
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme);
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        final WDTIsLikelyCalendarEventLayout eventLayout =
                (WDTIsLikelyCalendarEventLayout) inflater.inflate(
                        R.layout.wdtislikelycalendareventlayout,
                        container);

        if (dismissListener != null) {
            eventLayout.setDismissListener(dismissListener);
        }
        eventLayout.setEventTypeAndTime(
                getArguments().getString("eventType"),
                getArguments().getString("startTime"));
        return eventLayout;
    }

}
