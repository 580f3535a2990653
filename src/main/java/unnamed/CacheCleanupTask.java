/*
 * Deletes cache-directory files whose names start with "iMap" and that were last modified more
 * than three times CACHE_MAX_AGE_MS ago. Each deleted name is removed from TileDiskCache's index
 * under its lock, so readTile stops looking for it.
 */
package unnamed;

import android.content.Context;

import java.io.File;

final class CacheCleanupTask implements Runnable {
    @Override
    public void run() {
        long maxAgeMs = MapUtils.CACHE_MAX_AGE_MS * 3;
        Context context = MapOverlayManager.getInstance().getContext();
        File[] cacheFiles = context.getCacheDir().listFiles();
        long nowTime = System.currentTimeMillis();

        for (int i = 0; i < cacheFiles.length; i++) {
            long modifiedTime = cacheFiles[i].lastModified();
            if (cacheFiles[i].getName().startsWith("iMap") && nowTime - modifiedTime > maxAgeMs) {
                cacheFiles[i].delete();
                synchronized (TileDiskCache.indexedNames) {
                    TileDiskCache.indexedNames.remove(cacheFiles[i].getName());
                }
            }
        }
    }
}
