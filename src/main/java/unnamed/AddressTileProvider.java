/*
 * Supplies 256 by 256 map tiles fetched from a tile server, authorised with a token that
 * ArcGISTokenManager holds for that server's host.
 */
package unnamed;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.valteno.android.common.application.WDTBaseApplication;

import java.util.Locale;

final class AddressTileProvider implements TileProvider {

    private int tileHeight;
    private int tileWidth;

    public AddressTileProvider() {
        super();
        this.tileWidth = 256;
        this.tileHeight = 256;
    }

    @Override public Tile getTile(int x, int y, int zoom) {
        Tile tile;
        ArcGISTokenManager instance;
        String host;
        String token;

        // Returns null when no valid token exists, and NO_TILE when a token exists but the fetch
        // yields no bytes; asking for the token may also start a renewal.
        tile = null;
        instance = ArcGISTokenManager.getInstance();
        host = "mapserver.neotreks.com";
        token = instance.getToken(host);

        if (token != null) {
            tile = TileProvider.NO_TILE;
            // The URL path is zoom, then row y, then column x.
            String url = String.format(Locale.US, "https://mapserver.neotreks.com/ArcGIS/rest/services/NeoTreks/Mobile/MapServer/tile/%d/%d/%d", zoom, y, x);
            HttpRequest request = new HttpRequest(url);
            request.useCache = true;
            WDTBaseApplication app = WDTBaseApplication.getInstance();
            String pkgName = app.getPackageName();
            // The request carries the package name as Referer and the token as a query parameter,
            // with caching turned on.
            request.addHeader("Referer", pkgName);
            request.addQueryParam("token", token);
            byte[] tileData = request.fetchBytes();

            if (tileData != null) {
                tile = new Tile(tileWidth, tileHeight, tileData);
            }
        }

        return tile;
    }
}
