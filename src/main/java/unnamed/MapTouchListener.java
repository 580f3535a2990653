/*
 * Blocks touches on the radar screen's root view while the options panel is open, by returning the
 * fragment's optionsVisible flag; otherwise the touch passes on.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class MapTouchListener implements View.OnTouchListener
{
    final RadarScreenFragment fragment;
    MapTouchListener(RadarScreenFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // Consume touches while the options are shown.
        return fragment.optionsVisible;
    }
}
