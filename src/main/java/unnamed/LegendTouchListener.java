package unnamed;

import android.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.renvolin.android.islikely.application.WDTIsLikelyApplication;

/**
 * In unlicensed mode any touch on the legend closes it; in licensed mode only the close button
 * does. Touches are always consumed so they never reach the map underneath.
 */
final class LegendTouchListener implements View.OnTouchListener
{
    final LegendFragment fragment;
    LegendTouchListener(LegendFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent e)
    {
        // Close the legend when touched.
        if (!WDTIsLikelyApplication.isLicensed()) {
            FragmentManager fm = fragment.getActivity().getFragmentManager();
            fm.popBackStack();
        }

        // Consume all touches from the map by reporting that we did
        return true;
    }
}
