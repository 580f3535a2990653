/*
 * Handles clicks on the radar screen's control buttons, chosen by view id. Each toggle flips a
 * flag stored on the shared RadarScreenFragment and then pushes the new value to the overlay, map
 * or views that depend on it. Share starts an asynchronous map snapshot, and
 * ShareScreenshotCallback handles the result. Ids not listed here fall to the default case and are
 * ignored.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.renvolin.android.islikely.R;

final class ControlClickListener implements View.OnClickListener
{
    final RadarScreenFragment fragment;
    ControlClickListener(RadarScreenFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.toggle_anim:
                // The flag is flipped first so the overlay, seek bar and icon all read the new
                // value. animatedOverlay must already exist, or this line throws.
                fragment.animating = !fragment.animating;
                fragment.animatedOverlay.setAnimated(fragment.animating);

                // The opacity slider can only be used while the overlay is animating.
                fragment.opacitySeekBar.setEnabled(fragment.animating);
                // Show 'pause' if currently animating
                if (fragment.animating)
                {
                    ((ImageView)fragment.getView().findViewById(R.id.toggle_anim)).setImageResource(R.drawable.ui_button_bar_pause);
                }
                else
                {
                    ((ImageView)fragment.getView().findViewById(R.id.toggle_anim)).setImageResource(R.drawable.ui_button_bar_play);
                    fragment.progressBar.setVisibility(View.GONE);
                }
                // Analytics
                Analytics.getInstance().trackEvent("Animation changed", (fragment.animating ? "On" : "Off"));
                break;
            case R.id.toggle_expand:
                // This fires whatever listener expandButton holds. MapReadyCallback makes
                // expandButton the options view, with fragment.clickListener as its listener.
                fragment.expandButton.performClick();

                break;
            case R.id.options:
                fragment.optionsVisible = !fragment.optionsVisible;

                int visibility = (fragment.optionsVisible ? View.VISIBLE : View.GONE);
                fragment.expandPanel.setVisibility(visibility);
                // Reapplies the animating rule to the slider each time the panel is shown or
                // hidden.
                fragment.opacitySeekBar.setEnabled(fragment.animating);
                break;
            case R.id.toggle_traffic:
                fragment.trafficEnabled = !fragment.trafficEnabled;
                fragment.mapHost.setTrafficEnabled(fragment.trafficEnabled);
                break;
            // Grab a screenshot of the map.
            case R.id.share:
                // snapshot returns at once; the bitmap arrives later in ShareScreenshotCallback.
                fragment.mapHost.snapshot(new ShareScreenshotCallback(fragment));
                break;
            default:
                break;
        }
    }
}
