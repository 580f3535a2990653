/*
 * Runs when the token for the POI layer is ready. It creates a MarkerManager on the map and
 * refreshes POIs for the visible area straight away, and does nothing if mapHost is still null.
 */
package unnamed;

final class PoiTokenCallback implements ArcGISTokenManager.TokenCallback
{
    final RadarScreenFragment fragment;
    PoiTokenCallback(RadarScreenFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void onTokenReady()
    {
        if (fragment.mapHost != null)
        {
            fragment.markerManager = new MarkerManager(fragment.mapHost);

            // Initial refresh for the current bounds
            fragment.refreshPoiLayer();
        }
    }
}
