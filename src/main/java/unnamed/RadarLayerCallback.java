package unnamed;

final class RadarLayerCallback implements ArcGISTokenManager.TokenCallback
{
    final RadarMapFragment2 fragment;
    RadarLayerCallback(RadarMapFragment2 fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void onTokenReady()
    {
        // Runs after the token refresh. No holder is created while mapHost is still null.
        if (fragment.mapHost != null)
        {
            // Create the overlay holder
            fragment.tileOverlayHolder = new TileOverlayHolder(fragment.mapHost);
        }
    }
}
