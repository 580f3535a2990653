/*
 * Runs tile fetches as a process-wide singleton on three threads. updateQueue drops waiting tasks
 * for tiles no longer wanted and submits tasks for the requested ones. Each task tries the disk
 * cache, otherwise downloads with a 10-second timeout and stores the result, then notifies the
 * callback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class TileDownloader {
    /**
     * When false, new requests are created with their aborted flag set.
     */
    boolean enabled;
    /**
     * Called on a pool thread after every task, whether or not bytes were obtained.
     */
    TileLoadCallback callback;

    private LinkedBlockingQueue<Runnable> queue = null;
    private ThreadPoolExecutor executor = null;
    private static TileDownloader instance;

    private TileDownloader() {
        enabled = true;

        queue = new LinkedBlockingQueue<Runnable>();
        // Core and maximum are both 3 and the queue is unbounded, so extra tasks wait instead of
        // being rejected.
        executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, queue);
    }

    public synchronized static TileDownloader getInstance() {
        if (instance == null) {
            instance = new TileDownloader();
        }

        return instance;
    }

    public void updateQueue(ArrayList<TileKey> tiles) {
        // An empty list leaves the queue as it is.
        if (tiles.size() != 0) {
            // Only tasks still waiting are removed; running ones finish.
            for (Runnable runnable : queue) {
                TileDownloadTask task = (TileDownloadTask) runnable;
                if (!tiles.contains(task.tile)) {
                    queue.remove(task);
                }
            }

            for (TileKey key : tiles) {
                TileDownloadTask task = new TileDownloadTask(key);
                // contains uses TileDownloadTask.equals, so a tile already waiting is not queued
                // twice; a running task is no longer in the queue, so its tile can be submitted
                // again.
                if (!queue.contains(task)) {
                    executor.execute(task);
                }
            }
        }
    }

    final class TileDownloadTask implements Runnable {
        TileKey tile;

        public TileDownloadTask(TileKey tile) {
            this.tile = tile;
        }

        @Override
        public void run() {
            byte[] result = null;

            result = TileDiskCache.readTile(tile);
            if (result == null) {
                MapOverlayRequest request = new MapOverlayRequest("GET", tile.url);
                request.aborted = !enabled;
                request.timeout = 10 * TimeUtils.millisPerSecond;
                result = request.doRequest();
                if (result != null) {
                    TileDiskCache.writeTile(tile, result);
                }
            }
            if (callback != null) {
                callback.onTileLoaded(tile);
            }
        }

        /**
         * Two tasks are equal when their tiles are equal.
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;

            if (this == o) {
                result = true;
            } else if (o instanceof TileDownloadTask) {
                TileDownloadTask task = (TileDownloadTask) o;
                if (tile.equals(task.tile)) {
                    result = true;
                }
            }

            return result;
        }
    }
}
