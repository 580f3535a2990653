/*
 * Reacts to the POI switch: turning it on calls loadPoiLayer, and turning it off clears and drops
 * the fragment's marker manager. Either way, the choice is saved for MapReadyCallback to restore
 * and reported to analytics.
 */
package unnamed;

import android.widget.CompoundButton;

final class PoiToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final RadarScreenFragment fragment;
    PoiToggleListener(RadarScreenFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Load POIs when enabled; clear them when disabled.
        if (isChecked)
        {
            fragment.loadPoiLayer();
        }
        else
        {
            // Setting markerManager to null after clearing marks the layer as off, and the null
            // check makes a repeated off do nothing.
            if (fragment.markerManager != null)
            {
                fragment.markerManager.clearMarkers();
                fragment.markerManager = null;
            }
        }

        // Remember the POI setting.
        PrefsStore.putBoolean(isChecked, "neoTreksPoiEnabled");
        PrefsStore.apply();

        // Analytics
        Analytics.getInstance().trackEvent("POIs changed", (isChecked ? "On" : "Off"));
    }
}
