/*
 * Supplies 256-pixel map tile URLs for a single time, the latest one, for one layer or several
 * combined. The constructor aligns the other layers' times to the primary layer and fixes one
 * combined time key. getTileUrl then builds every URL from that key and the server host.
 */
package unnamed;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

final class SwarmTileProvider extends UrlTileProvider {
    private String layer;
    private String layers;
    private String styles;
    private String latestTime;
    /**
     * With 1, combineTimeKeys yields a single entry: each layer's last time, joined by commas.
     */
    private int frameCount = 1;

    /**
     * @param layer  The layer: to check for timestamps.
     * @param layers The layer(s) to combine together.
     * @param styles The layer style(s) to use (can be null).
     */
    public SwarmTileProvider(String layer, String layers, String styles, HashMap<String, ArrayList<String>> timesByLayer) {
        super(256, 256);
        this.layer = layer;
        this.layers = layers;
        this.styles = styles;

        // For layers "a,b" whose aligned last entries are A and B, latestTime becomes "A,B".
        HashMap<String, ArrayList<String>> alignedTimes = MapUtils.alignTimes(timesByLayer, this.layer);
        ArrayList<String> combinedTimes = MapUtils.combineTimeKeys(alignedTimes, this.layers, frameCount);
        this.latestTime = combinedTimes.get(combinedTimes.size() - 1);
    }

    @Override
    public URL getTileUrl(int x, int y, int z) {
        String requestUrl = "";
        String[] multipleLayers = layers.split(",");
        String serverHost = MapOverlayManager.getInstance().getServerHost();
        // One layer uses a path-style tile URL with STYLE; several layers use the comptile form
        // with LAYERS, TIMES and STYLES query values.
        if (multipleLayers.length == 1) {
            String queryStyles = "";
            if (styles != null && styles.length() > 0) {
                queryStyles = String.format("?STYLE=%s", styles);
            }

            requestUrl = String.format(Locale.US, "http://%s/swarmweb/tile/%s/%s/%d/%d/%d.png%s", serverHost, layers, latestTime, z, x, y, queryStyles);
        } else {
            String queryStyles = "";
            if (styles != null && styles.length() > 0) {
                queryStyles = String.format("&STYLES=%s", styles);
            }

            requestUrl = String.format(Locale.US, "http://%s/swarmweb/comptile/%d/%d/%d.png?LAYERS=%s&TIMES=%s%s", serverHost, z, x, y, layers, latestTime, queryStyles);
        }

        // A malformed URL returns null, which the map treats as no tile for that position.
        URL url = null;
        try {
            url = new URL(requestUrl);
        } catch (MalformedURLException e) {
            // Ignored.
        }

        return url;
    }
}
