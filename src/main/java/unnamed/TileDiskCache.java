/*
 * Stores tile bytes as files in the app cache directory, with names built from zoom, x, y, layers
 * and time. The static indexedNames map lists names written in this process and is pruned by
 * CacheCleanupTask. Reads open only indexed names, so files left from earlier process runs are
 * never read. Every access to the map is synchronized on it.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class TileDiskCache {
    /**
     * Only the presence of a key matters; the stored value is never read.
     */
    static Map<String, String> indexedNames = new HashMap<String, String>();
    /**
     * Cleanup runs at five times the base age and deletes files older than three times it.
     */
    static final int CLEANUP_INTERVAL_MS = MapUtils.CACHE_MAX_AGE_MS * 5;

    private static DelayedTask cacheWorker;
    private static Runnable cleanupTask = new CacheCleanupTask();

    public static boolean writeTile(TileKey tile, byte[] data) {
        boolean result = true;

        String tileName = String.format(Locale.US, "iMap%d-%d-%d-%s-%s.png", tile.zoom, tile.tileX, tile.tileY, tile.layers, tile.time);
        synchronized (indexedNames) {
            // Indexed before writing; if the write fails, a later read finds no file and returns
            // null.
            indexedNames.put(tileName, "true");
        }

        Context context = MapOverlayManager.getInstance().getContext();
        File cacheDir = context.getCacheDir();
        File file = new File(cacheDir, tileName);

        // Returns false if the file cannot be opened or written.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
        } catch (FileNotFoundException e) {
            result = false;
        } catch (IOException e) {
            result = false;
        }

        return result;
    }

    public static byte[] readTile(TileKey tile) {
        byte[] result = null;
        RandomAccessFile raf = null;

        if (cacheWorker == null) {
            // The cleanup worker is created on the first read, with CLEANUP_INTERVAL_MS given for both
            // timing arguments.
            cacheWorker = new DelayedTask(cleanupTask, CLEANUP_INTERVAL_MS, CLEANUP_INTERVAL_MS);
        }

        String tileName = String.format(Locale.US, "iMap%d-%d-%d-%s-%s.png", tile.zoom, tile.tileX, tile.tileY, tile.layers, tile.time);
        String indexedTile = null;
        synchronized (indexedNames) {
            indexedTile = indexedNames.get(tileName);
        }

        // An unindexed name returns null without touching the disk.
        if (indexedTile != null) {
            try {
                Context context = MapOverlayManager.getInstance().getContext();
                File cacheDir = context.getCacheDir();
                File tileFile = new File(cacheDir, tileName);
                raf = new RandomAccessFile(tileFile, "r");
                // The buffer is sized from the file length, and the whole file is read into it.
                result = new byte[(int) raf.length()];
                raf.readFully(result);
            } catch (FileNotFoundException fnfe) {
                // Ignored.
            } catch (IOException e) {
                // Ignored.
            } finally {
                try {
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException ioe) {
                    // Ignored.
                }
            }
        }

        return result;
    }
}
