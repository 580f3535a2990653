/*
 * Turns a map-type radio selection into a GoogleMap type and applies it to the map. The legend
 * icon is shown only for the standard item's type, the radar is reloaded, and the type is saved to
 * PrefsStore so MapReadyCallback can restore it. Any id not listed, including the hybrid item,
 * falls back to the MAP_TYPE_NORMAL set before the switch.
 */
package unnamed;

import android.view.View;
import android.widget.RadioGroup;

import com.google.android.gms.maps.GoogleMap;
import com.renvolin.android.islikely.R;

final class MapTypeChangeListener implements RadioGroup.OnCheckedChangeListener
{
    final RadarScreenFragment fragment;
    MapTypeChangeListener(RadarScreenFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        int mapType = GoogleMap.MAP_TYPE_NORMAL;
        switch (checkedId)
        {
            case R.id.satelliteItem:
                mapType = GoogleMap.MAP_TYPE_HYBRID;
                break;
            case R.id.terrainItem:
                mapType = GoogleMap.MAP_TYPE_TERRAIN;
                break;
            case R.id.standardItem:
                mapType = GoogleMap.MAP_TYPE_NONE;
                break;
            default:
                break;
        }

        // The legend icon is only shown for the standard map type.
        if (mapType == GoogleMap.MAP_TYPE_NONE)
        {
            fragment.legendIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            fragment.legendIcon.setVisibility(View.GONE);
        }

        fragment.mapHost.setMapType(mapType);

        // Reload the radar layer for the new map type.
        fragment.refreshRadar();

        // Peg value for app startup/map init.
        PrefsStore.putInt(mapType, "mapType");
        PrefsStore.apply();

        // Analytics
        Analytics.getInstance().trackEvent("Map Type Changes", group.toString());
    }
}
