/*
 * Shows a Google map with an animated radar tile overlay, a point-of-interest marker layer and
 * option controls. Setup runs in order: onCreateView inflates the layout and finds the map
 * fragment, onActivityCreated asks for the map, and MapReadyCallback finishes the wiring before
 * the first refreshRadar. refreshRadar picks a generic or a global radar layer, builds an
 * AnimatedTileOverlay and posts refreshTask, so the reload repeats every five minutes until
 * clearRadar cancels it. Each camera idle event calls refreshPoiLayer, which queries the map
 * server for POIs inside the visible envelope through MarkerManager, with one request at a time.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.dataManager.model.WDTAlertRecord;
import com.valteno.android.common.application.WDTBaseApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Map screen fragment that owns the radar overlay, the POI marker layer and the option controls.
 * The listener classes in this package read and write its package-private fields directly.
 */
public final class RadarScreenFragment extends Fragment implements OverlayListener, GoogleMap.OnCameraIdleListener
{
    /**
     * Created on demand by refreshRadar and set back to null by clearRadar, so a non-null handler
     * means a reload is pending.
     */
    private Handler refreshHandler;
    /**
     * Period of the repeating radar reload: five minutes.
     */
    private final long refreshIntervalMs = TimeUtils.millisPerMinute * 5;
    boolean trafficEnabled;
    /**
     * Copied into each new overlay through setAnimated, so a change takes effect on the next
     * reload.
     */
    boolean animating = false;
    boolean optionsVisible = false;
    View expandButton;
    View expandPanel;
    View legendIcon;
    ProgressBar progressBar;
    SeekBar opacitySeekBar;
    TextView timeLabel;
    SimpleDateFormat timeFormat;
    /**
     * Not assigned in this class; clearRadar removes its tile overlay from the map and drops it.
     */
    TileOverlayHolder tileOverlayHolder;
    MapFragment mapFragment;
    public GoogleMap mapHost;
    /**
     * layerKey and layerName name the generic overlay; on the global radar path, layerName is also
     * the base layer.
     */
    String layerKey;
    String layerName;
    /**
     * The overlay currently on the map, or null; onProgress ignores reports while it is null.
     */
    AnimatedTileOverlay animatedOverlay;
    /**
     * Null until the POI token refresh completes, and refreshPoiLayer does nothing before then.
     */
    MarkerManager markerManager;
    public WDTAlertRecord alertRecord;
    /**
     * When it matches a classic layer name the global radar path is used; null keeps the generic
     * layer.
     */
    public String category = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_radar_map, container, false);
        // Looked up by id in the host's fragment manager rather than created here; onDestroyView
        // removes it again.
        mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map_radar);

        legendIcon = v.findViewById(R.id.legendIcon);
        // The legend listener keeps a reference to this fragment.
        legendIcon.setOnClickListener(new OpenLegendClickListener(this));

        return v;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The map arrives asynchronously. View wiring, mapHost, timeFormat, progressBar and the
        // first radar load are only set up once MapReadyCallback runs.
        mapFragment.getMapAsync(new MapReadyCallback(this));
    }

    @Override public final void onResume()
    {
        super.onResume();
    }

    /**
     * Gets the current POI token and loads the POI layer.
     */
    final void loadPoiLayer()
    {
        // The marker manager is only created after the token refresh completes. PoiTokenCallback
        // builds it and runs the first refresh.
        PoiTokenCallback callback = new PoiTokenCallback(this);
        ArcGISTokenManager.getInstance().refreshToken("mapserver.neotreks.com", callback);
    }

    /**
     * When the map is moved/zoomed, this method will refresh the POI layer, if enabled, with markers visible
     * in the current viewport.
     */
    final void refreshPoiLayer()
    {
        // If either the manager or the manager's map reference is missing, the call ends without
        // sending a request.
        if (markerManager != null)
        {
            // Both spans are in degrees, computed as northeast minus southwest of the visible
            // region.
            VisibleRegion bounds = mapHost.getProjection().getVisibleRegion();
            LatLng ne = bounds.latLngBounds.northeast;
            LatLng sw = bounds.latLngBounds.southwest;

            double diffLat = ne.latitude - sw.latitude;
            // For example, a view from latitude 40.0 to 40.2 and longitude -74.3 to -74.0 gives
            // spans of 0.2 and 0.3, so diff is 0.3 and POIs are requested.
            double diffLng = ne.longitude - sw.longitude;
            // The larger span sets the zoom cutoff. For example, a view 0.3 degrees tall and 0.5
            // degrees wide gives 0.5, which clears the POIs.
            double diff = Math.max(diffLat, diffLng);


            // POIs are hidden at high altitudes and clear any existing POIs
            if (diff < 0.45) {
                MarkerManager manager = markerManager;
                // Only one POI request may be outstanding. The flag is set before sending, so idle
                // events during a request do nothing.
                if (!manager.updating) {
                    // The manager's map reference can return null. In that case nothing is
                    // requested.
                    GoogleMap host = manager.mapRef.get();
                    if (host != null) {
                        // The request envelope is computed again from the manager's map reference
                        // instead of reusing the bounds above.
                        VisibleRegion hostBounds = host.getProjection().getVisibleRegion();
                        LatLng hostNe = hostBounds.latLngBounds.northeast;
                        LatLng hostSw = hostBounds.latLngBounds.southwest;
                        MarkersListenerImpl resultCallback = new MarkersListenerImpl(manager);
                        PoiResponseCallback responseListener = new PoiResponseCallback(manager, resultCallback);
                        // The null check below handles the case where no token is available.
                        String token = ArcGISTokenManager.getInstance().getToken("mapserver.neotreks.com");
                        HttpRequest request;
                        // Without a token no request is built and nothing is sent; the flag stays
                        // clear, so the next idle event tries again.
                        if (token == null) {
                            request = null;
                        } else {
                            // Envelope of the visible area: xmin,ymin,xmax,ymax
                            String envelope = String.format(Locale.US, "%f,%f,%f,%f", hostSw.longitude,
                                    hostSw.latitude, hostNe.longitude, hostNe.latitude);
                            // Each entry is one SQL condition, and they are joined with OR below.
                            // AND binds tighter than OR, so the TYPE exclusions only narrow the
                            // Geographic Landmarks entry.
                            List<String> filters = Arrays.asList("\"SUB_TYPE\" = 'Recreation'",
                                    "\"SUB_TYPE\" = 'Camping'", "\"SUB_TYPE\" = 'Tourist Attraction'",
                                    "\"SUB_TYPE\" = 'Emergency Services'", "\"SUB_TYPE\" = 'Historic Locations'",
                                    "\"SUB_TYPE\" = 'Geographic Landmarks' AND (\"TYPE\" <> 'Lake' AND \"TYPE\" <> 'Valley' AND \"TYPE\" <> 'Summit')",
                                    "\"SUB_TYPE\" = 'Public Facilities'");
                            // Join the filters into a single where clause
                            String where;
                            // An empty list would send a null where parameter. With the fixed list
                            // above this branch is not taken.
                            if (filters.size() == 0) {
                                where = null;
                            } else {
                                // An empty start plus the loop below builds the OR chain without a
                                // leading separator.
                                StringBuilder builder = new StringBuilder("");
                                // The separator follows every entry except the last, so three
                                // entries give "a OR b OR c".
                                int last = filters.size() - 1;
                                for (int index = 0; index < last; index++) {
                                    builder.append(filters.get(index));
                                    builder.append(" OR ");
                                }
                                where = builder.append(filters.get(last)).toString();
                            }
                            // Formats the fixed service path with the query suffix; the result
                            // carries no query string until the request adds its parameters.
                            String url = String.format("https://mapserver.neotreks.com/arcgis/rest/services/NeoTreks/POI/MapServer/%s",
                                    "137/query");
                            // The where clause and envelope are passed as plain text; any encoding
                            // is left to HttpRequest.
                            request = new HttpRequest(url);
                            // The Referer header carries the app's package name.
                            request.addHeader("Referer", WDTBaseApplication.getInstance().getPackageName());
                            // The token from the last refresh is sent with every POI query.
                            request.addQueryParam("token", token);
                            request.addQueryParam("where", where);
                            // f=json asks for a JSON reply, and returnGeometry makes the reply
                            // include each feature's location.
                            request.addQueryParam("f", "json");
                            request.addQueryParam("returnGeometry", "true");
                            // The intersects relation also returns features that only touch the
                            // envelope, not just those fully inside it.
                            request.addQueryParam("spatialRel", "esriSpatialRelIntersects");
                            request.addQueryParam("geometry", envelope);
                            request.addQueryParam("geometryType", "esriGeometryEnvelope");
                            // inSR and outSR 4326 keep the envelope and the returned geometry in
                            // plain WGS84 latitude/longitude, the same as LatLng.
                            request.addQueryParam("inSR", "4326");
                            // Each returned point carries only its type, subtype and name.
                            request.addQueryParam("outFields", "TYPE,SUB_TYPE,NAME");
                            request.addQueryParam("outSR", "4326");
                            // Returned coordinates are rounded to five decimals.
                            request.addQueryParam("geometryPrecision", "5");
                        }
                        if (request != null) {
                            manager.updating = true;
                            request.get(responseListener);
                        }
                    }
                }
            } else {
                // A wide view removes the markers already shown and sends no request.
                markerManager.clearMarkers();
            }
        }
    }

    /**
     * Loads radar layer tile overlay.
     */
    public final void refreshRadar()
    {
        // Stays null unless one of the two layer paths below succeeds.
        AnimatedTileOverlay overlay = null;

        // Each reload first drops the previous overlay and cancels the pending timer, so repeated
        // calls never stack overlays or timers.
        clearRadar();

        // Before the map is ready mapHost is null, so the call only clears the radar and schedules
        // nothing.
        if (mapHost != null)
        {
            // Type 0 is the standard map. The holder is only created after the token refresh
            // completes, so it stays null for the rest of this pass.
            if (mapHost.getMapType() == GoogleMap.MAP_TYPE_NONE)
            {
                if (tileOverlayHolder == null)
                {
                    // Create tileOverlayHolder for generic layer on localized base layers.
                    RadarLayerCallback callback = new RadarLayerCallback(this);
                    ArcGISTokenManager.getInstance().refreshToken("mapserver.neotreks.com", callback);
                }
            }

            // The generic layer is used unless category is one of the classic layer names.
            boolean needGenericLayer = true;
            if (category != null) {
                // category has to match a name in the classic_layers_names resource exactly,
                // including case.
                String[] supportedLayers = getResources().getStringArray(R.array.classic_layers_names);
                if (new ArrayList<>(Arrays.asList(supportedLayers)).contains(category)) {

                    // Global radar data is supported, remove need for a generic radar layer.
                    needGenericLayer = false;
                }
            }

            // The manager is shared with the details thumbnail: point it at this map first.
            MapOverlayManager.getInstance().init(mapFragment, this);
            if (needGenericLayer) {
                // Create generic, localized campaign layer.
                overlay = MapOverlayManager.getInstance().createOverlayLayer(layerKey, layerName);
            }
            else {
                // Create global radar layer, combined with the category's alert layer when available.
                MapOverlayManager overlayManager = MapOverlayManager.getInstance();
                String alertLayer = category;
                // On this path layerName serves as the base layer and category as the alert layer.
                String baseLayer = layerName;
                // If there is no tile host or the base layer is unknown, overlay stays null. Then
                // no radar is shown and no refresh timer is scheduled.
                if (overlayManager.mapView != null && overlayManager.baseLayers.contains(baseLayer)) {
                    String layers;
                    String styles;
                    if (overlayManager.contextRef.get() != null && alertLayer != null
                            && Arrays.asList(overlayManager.getStringArrayByName("mapAlerts")).contains(alertLayer)) {
                        // The alert layer is requested both under and over the base layer. The
                        // three styles pair one to one with the three layers, e.g. "A,B,A" with
                        // "default,default,wapo".
                        layers = String.format("%s,%s,%s", alertLayer, baseLayer, alertLayer);
                        styles = "default,default,wapo";
                    } else {
                        styles = null;
                        // Without a matching alert layer, only the base layer is requested and
                        // styles stays null.
                        layers = baseLayer;
                    }
                    overlay = new AnimatedTileOverlay(overlayManager.mapView, overlayManager.callbackHolder);
                    // loadTimes receives the base layer name apart from the full layer list, e.g.
                    // base "B" with layers "A,B,A".
                    overlay.loadTimes(baseLayer, layers, styles);
                }
            }

            // The field is replaced even when overlay is null, so after a failed build onProgress
            // has no overlay to report on.
            animatedOverlay = overlay;
            if (animatedOverlay != null)
            {
                animatedOverlay.setAnimated(animating);
                animatedOverlay.frameCount = 6;
                // The stored value is 1 - progress/100. So the default of 0 matches the seek bar's
                // default progress of 100.
                float opacity = 0;
                if (PrefsStore.contains("mapRadarOpacity"))
                {
                    // The saved value is applied as stored, e.g. 0.25 for a seek bar left at 75.
                    opacity = PrefsStore.getFloat("mapRadarOpacity");
                }
                animatedOverlay.setOpacity(opacity);

                // Refresh periodically
                if (refreshHandler == null)
                {
                    // new Handler() binds to the calling thread's Looper, so refreshTask later
                    // runs on the thread that scheduled it.
                    refreshHandler = new Handler();
                }
                // A timer is only scheduled when an overlay exists. refreshTask calls
                // refreshRadar, which clears and reschedules, giving one reload every five
                // minutes.
                refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
            }
        }
    }

    /**
     * Clears any radar layers and any timer that was refreshing them.
     */
    private void clearRadar()
    {
        // Cancel the timer before releasing the overlay so refreshTask cannot run against it. The
        // null handler makes refreshRadar create a fresh one.
        if (refreshHandler != null)
        {
            refreshHandler.removeCallbacks(refreshTask);
            refreshHandler = null;
        }

        if (animatedOverlay != null)
        {
            animatedOverlay.release();
            animatedOverlay = null;
        }

        if (tileOverlayHolder != null)
        {
            TileOverlayHolder holder = tileOverlayHolder;
            if (holder.overlay != null)
            {
                // TileOverlay.remove takes the tiles off the map; clearing the holder's field
                // afterwards keeps them from being removed twice.
                holder.overlay.remove();
                holder.overlay = null;
            }

            tileOverlayHolder = null;
        }
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();

        // Stops the timer and drops the overlays once the view is gone. Otherwise refreshTask
        // would keep reloading the radar.
        clearRadar();
        // The map fragment of this layout sits in the activity's manager: remove it with the
        // view, or inflating the layout again refuses its duplicate id.
        getFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
    }

    /**
     * A single instance is used for both postDelayed and removeCallbacks. A new Runnable would not
     * be removed.
     */
    private Runnable refreshTask = new RadarScreenRefreshTask(this);

    /**
     * Called by the overlay as tiles load; progressBar is dereferenced, so it has to be set before
     * the first report.
     */
    @Override
    public final void onProgress(int progress, int maxProgress)
    {
        // Reports that arrive after clearRadar find animatedOverlay null and leave the bar
        // untouched.
        if (animatedOverlay != null)
        {
            // Progress 0 starts a load sequence, which shows the bar and sets its max. Reaching
            // maxProgress hides it again.
            if (progress == 0)
            {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(maxProgress);
            }
            // With maxProgress 6, progress 0 shows the bar with a max of 6, values 1 to 5 advance
            // it, and 6 hides it again.
            progressBar.setProgress(progress);
            if (progress == maxProgress)
            {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * timeLabel and timeFormat are dereferenced here, so a time report before MapReadyCallback has
     * run throws NullPointerException.
     */
    @Override
    public final void onTimeChanged(Date time)
    {
        // timeFormat is set in MapReadyCallback and gives text such as "3:05 PM".
        timeLabel.setText(timeFormat.format(time));
    }


    @Override
    public final void onCameraIdle()
    {
        // After a move or zoom, POIs are queried again for the new view.
        refreshPoiLayer();
    }

    /**
     * Created with the fragment and attached to the views in MapReadyCallback.
     */
    View.OnClickListener clickListener = new ControlClickListener(this);
    RadioGroup.OnCheckedChangeListener mapTypeListener = new MapTypeChangeListener(this);
    CompoundButton.OnCheckedChangeListener poiListener = new PoiToggleListener(this);
}
