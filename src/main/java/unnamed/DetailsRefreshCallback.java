/*
 * Answers the radar map's ready signal by asking the details fragment's listener to refresh. That
 * listener must already be set when onReady runs.
 */
package unnamed;

import com.renvolin.android.islikely.main.fragments.home.details.WDTIsLikelyDetailsFragment;

public final class DetailsRefreshCallback
    implements RadarMapFragment.RadarListener
{

    final WDTIsLikelyDetailsFragment fragment;

    public DetailsRefreshCallback(WDTIsLikelyDetailsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onReady()
    {
        // The fragment is not checked for being attached.
        fragment.listener.onRefresh();
    }
}
