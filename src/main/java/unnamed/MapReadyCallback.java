/*
 * Finishes setting up the radar screen once the Google map is available. It stores the map on the
 * fragment, wires the control views to the fragment's shared listeners, and restores the map type,
 * POI and opacity settings from PrefsStore. It then adds markers for saved places, moves the
 * camera and starts the radar. Most of the state lands in RadarScreenFragment fields that the
 * other listeners read later, so mapHost, expandButton, opacitySeekBar and the others stay null
 * until this has run. The fragment's view must exist by then, because every lookup goes through
 * getView().
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.valteno.android.common.location.WDTMapLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

final class MapReadyCallback implements OnMapReadyCallback
{
    final RadarScreenFragment fragment;
    MapReadyCallback(RadarScreenFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void onMapReady(GoogleMap host)
    {
        // Reference local
        fragment.mapHost = host;

        // Init formatter for the time label
        fragment.timeFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);

        // Set the map's controls and gestures
        UiSettings uiSettings = fragment.mapHost.getUiSettings();
        // Zoom buttons, rotation and tilt are switched off, so the camera stays north-up and flat.
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);

        // Init overlay manager (animated layers, etc).
        MapOverlayManager.getInstance().init(fragment.mapFragment, fragment);

        // Watch for idle to capture POI layer refreshes
        fragment.mapHost.setOnCameraIdleListener(fragment);

        // Layer name
        fragment.layerName = fragment.getString(R.string.east_coast_storm);

        // Layer key
        fragment.layerKey = fragment.getString(R.string.countdown_radar_key);

        View actView = fragment.getView();
        // MapTouchListener consumes touches on the root view only while the options panel is
        // shown.
        actView.setOnTouchListener(new MapTouchListener(fragment));

        // expandButton is the options view itself; ControlClickListener's toggle_expand case
        // clicks it programmatically.
        fragment.expandButton = actView.findViewById(R.id.options);

        actView.findViewById(R.id.toggle_anim).setOnClickListener(fragment.clickListener);

        actView.findViewById(R.id.share).setOnClickListener(fragment.clickListener);

        fragment.expandButton.setOnClickListener(fragment.clickListener);

        actView.findViewById(R.id.toggle_traffic).setOnClickListener(fragment.clickListener);

        fragment.timeLabel = (TextView)actView.findViewById(R.id.radar_time);

        fragment.progressBar = (ProgressBar)fragment.getView().findViewById(R.id.progress_bar);

        // Set current state of expanded options
        fragment.expandPanel = fragment.getView().findViewById(R.id.expand_panel);

        // Wire up the button that toggles the options panel.
        fragment.getView().findViewById(R.id.toggle_expand).setOnClickListener(fragment.clickListener);

        // Set the map type
        int mapType = PrefsStore.getInt("mapType");
        // The stored int is a GoogleMap constant, and this maps it back to a radio button. Any
        // value not listed, such as MAP_TYPE_NORMAL, checks the hybrid item. MapTypeChangeListener
        // saves NORMAL when the hybrid item is chosen, so that choice round-trips.
        switch (mapType)
        {
            case GoogleMap.MAP_TYPE_NONE:
                ((RadioButton)fragment.getView().findViewById(R.id.standardItem)).setChecked(true);
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                ((RadioButton)fragment.getView().findViewById(R.id.terrainItem)).setChecked(true);
                break;
            case GoogleMap.MAP_TYPE_HYBRID:
                ((RadioButton)fragment.getView().findViewById(R.id.satelliteItem)).setChecked(true);
                break;
            default:
                ((RadioButton)fragment.getView().findViewById(R.id.hybridItem)).setChecked(true);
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

        // The radio button is checked before the change listener is attached two lines below.
        // Restoring the selection therefore does not trigger MapTypeChangeListener, with its radar
        // refresh and preference write.
        fragment.mapHost.setMapType(mapType);

        final RadioGroup mapTypeRadioGroup = (RadioGroup)actView.findViewById(R.id.mapTypeRadioGroup);
        mapTypeRadioGroup.setOnCheckedChangeListener(fragment.mapTypeListener);

        // Toggle POI layer
        final Switch poiSwitch = (Switch)actView.findViewById(R.id.poiSwitch);
        // Check pegged value (poi on/off from pref).
        final boolean isPoiOn = PrefsStore.getBoolean("neoTreksPoiEnabled");
        // Same order as for the map type: the switch is set before poiListener is attached, so
        // restoring it neither saves the preference again nor loads POIs twice.
        poiSwitch.setChecked(isPoiOn);
        // Init scan for POI toggle if on from preferences store.
        if (isPoiOn)
        {
            // loadPoiLayer is called directly because the switch listener is not attached yet.
            fragment.loadPoiLayer();
        }
        poiSwitch.setOnCheckedChangeListener(fragment.poiListener);

        // Set the current value for opacity (default is 100)
        int opacityVal = 100;
        if (PrefsStore.contains("mapRadarOpacity"))
        {
            // The preference holds opacity from 0 to 1, while the slider shows transparency in
            // percent. For example, a stored 0.25 gives progress 100 - 25 = 75, and
            // OpacitySeekListener turns 75 back into 1 - 0.75 = 0.25.
            opacityVal = 100 - (int) (PrefsStore.getFloat("mapRadarOpacity") * 100);
        }

        fragment.opacitySeekBar = (SeekBar)fragment.getView().findViewById(R.id.radar_opacity);
        // setProgress runs before the seek listener is attached, so it does not reach
        // animatedOverlay.setOpacity while the overlay may still be null.
        fragment.opacitySeekBar.setProgress(opacityVal);

        fragment.opacitySeekBar.setOnSeekBarChangeListener(new OpacitySeekListener(fragment));

        ArrayList<WDTMapLocation> locations = SavedPlacesManager.getSavedLocations();
        // A null or empty list adds nothing; each saved place becomes one marker titled with its
        // name.
        if (locations != null && locations.size() > 0)
        {
            for (WDTMapLocation loc : locations)
            {
                LatLng point = loc.toLatLng();
                String title = loc.name;
                fragment.mapHost.addMarker(new MarkerOptions().position(point).title(title));
            }
        }

        // Move camera to the current location.
        WDTMapLocation locationResult = ((IsLikelyMainActivity) fragment.getActivity()).mapLocation;
        // When the activity holds a location, the camera jumps there at zoom 8 with no animation;
        // otherwise it keeps the map's starting position.
        if (locationResult != null)
        {
            LatLng ll = null;
            float zoom = 4.0f;
            if (locationResult != null)
            {
                // Valid location, use it, and apply default zoom.
                ll = locationResult.toLatLng();
                zoom = 8.0f;
            }
            else
            {
                // No saved/current location; use the default.
                ll = new LatLng(39.8282, -98.5795);
            }

            CameraPosition camera = new CameraPosition.Builder().target(ll).zoom(zoom).build();
            fragment.mapHost.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
        }

        // Start the radar
        if (fragment.animatedOverlay == null)
        {
            // refreshRadar runs only when no overlay exists yet.
            fragment.refreshRadar();
        }
    }
}
