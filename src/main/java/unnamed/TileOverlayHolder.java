/*
 * Adds an overlay of AddressTileProvider tiles to the given map and keeps the returned overlay so
 * callers can change or remove it.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

public final class TileOverlayHolder {

    public TileOverlay overlay;

    public TileOverlayHolder(GoogleMap map) {
        TileOverlayOptions opts = new TileOverlayOptions();
        opts.tileProvider(new AddressTileProvider());
        this.overlay = map.addTileOverlay(opts);
    }
}
