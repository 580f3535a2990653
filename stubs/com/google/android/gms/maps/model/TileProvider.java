// Stand-in for Google Maps (cannot run off a device): gives the tile at x, y (from the top) and zoom.
package com.google.android.gms.maps.model;

public interface TileProvider {

    /** No tile exists here; null instead means "not now, ask again". */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
