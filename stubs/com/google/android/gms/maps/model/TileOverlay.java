// Stand-in for Google Maps (cannot run off a device): a tile overlay kept on a map until removed. It asks its
// provider for nothing by itself.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class TileOverlay {

    private final Collection<TileOverlay> map;
    private final TileProvider tileProvider;
    private final float zIndex;

    /** Made by GoogleMap.addTileOverlay; remove() takes it out of map. */
    public TileOverlay(Collection<TileOverlay> map, TileOverlayOptions options) {
        this.map = map;
        tileProvider = options.getTileProvider();
        zIndex = options.getZIndex();
    }

    public void remove() {
        map.remove(this);
    }

    public float getZIndex() {
        return zIndex;
    }

    // Stand-in only: the provider whose tiles this overlay shows.
    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
