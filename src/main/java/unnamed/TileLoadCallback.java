/*
 * Receives each TileKey after TileDownloader's task for it ends, with or without data.
 */
package unnamed;

interface TileLoadCallback {
    void onTileLoaded(TileKey tile);
}
