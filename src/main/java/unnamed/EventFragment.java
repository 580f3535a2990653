/*
 * Hosts the calendar event layout as an ordinary fragment. There is no factory, so the caller must
 * supply arguments with "eventType" and "startTime" before the view is created. The layout is
 * inflated without attaching it to the container, and a dismissListener set beforehand is passed
 * on to it.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.fragments.home.bottomBar.calendar.WDTIsLikelyCalendarEventLayout;

/**
 * Wrapper to {@link WDTIsLikelyCalendarEventLayout}
 *
 */
public final class EventFragment extends Fragment {
    /**
     * Listener to fire callback when event dismissed
     */
    public WDTIsLikelyCalendarEventLayout.DismissListener dismissListener;

    public EventFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        final WDTIsLikelyCalendarEventLayout centerLayout =
                (WDTIsLikelyCalendarEventLayout) inflater.inflate(
                        R.layout.wdtislikelycalendareventlayout,
                        container, false);
        // Read only when the view is created, so a listener assigned afterwards does not reach
        // this layout.
        if (dismissListener != null) {
            centerLayout.setDismissListener(dismissListener);
        }
        centerLayout.setEventTypeAndTime(
                getArguments().getString("eventType"),
                getArguments().getString("startTime"));
        return centerLayout;
    }

}
