/*
 * Once the token is ready, gives the fragment a new TileOverlayHolder bound to the map; if mapHost
 * is still null, the token's arrival is ignored.
 */
package unnamed;

final class RadarLayerCallback implements ArcGISTokenManager.TokenCallback
{
    final RadarScreenFragment fragment;
    RadarLayerCallback(RadarScreenFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void onTokenReady()
    {
        if (fragment.mapHost != null)
        {
            // Create the overlay holder
            fragment.tileOverlayHolder = new TileOverlayHolder(fragment.mapHost);
        }
    }
}
