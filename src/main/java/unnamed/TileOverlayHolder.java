package unnamed;

import com.google.android.gms.maps.model.TileOverlayOptions;

public final class TileOverlayHolder {

    public TileOverlayHandle overlay;

    public TileOverlayHolder(MapHost map) {
        TileOverlayOptions opts = new TileOverlayOptions();
        opts.tileProvider(new AddressTileProvider());
        this.overlay = map.addTileOverlay(opts);
    }
}
