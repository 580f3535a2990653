package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.RejectedExecutionException;

/**
 * Static class for common Map tasks.
 */
final class MapUtils {
    private static Handler mainHandler = null;
    /**
     * Base interval. TileDiskCache passes 5x (300000 ms) to its cleanup worker, and
     * CacheCleanupTask deletes files older than 3x (180000 ms).
     */
    public static int CACHE_MAX_AGE_MS = TimeUtils.millisPerMinute;

    /**
     * Converts a coordinate into tile indices at the given zoom level.
     */
    public static Point latLngToTile(LatLng coords, float zoom) {
        // Example: latitude 0, longitude 0 at zoom 1 gives x = floor(2 * 0.5) = 1 and y = 1. A
        // fractional zoom scales by a non-integer power of 2.
        final double pi = Math.PI;

        double lng = coords.longitude * pi / 180.0;
        double lat = coords.latitude * pi / 180.0;
        double logTan = Math.log(1.0 / Math.cos(lat) + Math.tan(lat));
        int worldX = (int) Math.floor(Math.pow(2, zoom) * ((lng / pi + 1.0) / 2.0));
        int worldY = (int) Math.floor(Math.pow(2, zoom) * ((1.0 - logTan / pi) / 2.0));
        return new Point(worldX, worldY);
    }

    /**
     * Each layer can have a different time resolution. We must align them into
     * a combined key to display.
     */
    public static HashMap<String, ArrayList<String>> alignTimes(HashMap<String, ArrayList<String>> timesByLayer, String primaryLayer) {
        // Each primary timestamp maps to the last time in list order that is not after it, or to
        // the layer's first time if none is. Example: primary 12:00 and 12:10, other 11:55 and
        // 12:05, result 11:55 and 12:05. Layers with no times are left out.
        HashMap<String, ArrayList<String>> alignedTimes = new HashMap<String, ArrayList<String>>();
        ArrayList<String> layers = new ArrayList<String>(timesByLayer.keySet());

        if (layers.contains(primaryLayer)) {
            layers.remove(primaryLayer);
        }

        // timesByLayer must contain primaryLayer, or the loop below fails on a null list.
        ArrayList<String> primaryKeys = timesByLayer.get(primaryLayer);
        ArrayList<Long> primaryTimestamps = new ArrayList<Long>();
        for (String timestamp : primaryKeys) {
            Long longValue = MapUtils.parseMillis(timestamp, "yyyy-MM-dd'T'HH:mm:ss");
            if (longValue != null) {
                primaryTimestamps.add(longValue);
            }
        }
        // The primary layer keeps its own list object, unaligned.
        alignedTimes.put(primaryLayer, primaryKeys);

        for (String key : layers) {
            ArrayList<String> updatedKeys = timesByLayer.get(key);
            ArrayList<Long> updatedTimestamps = new ArrayList<Long>();
            for (String timestamp : updatedKeys) {
                Long longValue = MapUtils.parseMillis(timestamp, "yyyy-MM-dd'T'HH:mm:ss");
                if (longValue != null) {
                    updatedTimestamps.add(longValue);
                }
            }

            Long lastFoundTimestamp = null;
            ArrayList<String> alignedKeys = null;
            if (updatedTimestamps.size() > 0) {
                lastFoundTimestamp = updatedTimestamps.get(0);

                alignedKeys = new ArrayList<String>();
                for (Long targetTime : primaryTimestamps) {
                    for (Long updatedTime : updatedTimestamps) {
                        if (targetTime >= updatedTime) {
                            lastFoundTimestamp = updatedTime;
                        }
                    }

                    if (lastFoundTimestamp != null) {
                        // Written back in UTC with the input pattern, so aligned keys match the
                        // raw keys' form.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        alignedKeys.add(sdf.format(new Date(lastFoundTimestamp)));
                    }
                }
            }

            if (alignedKeys != null) {
                alignedTimes.put(key, alignedKeys);
            }
        }

        return alignedTimes;
    }

    /**
     * Parses time data into epoch longs.
     */
    public static ArrayList<Long> parseTimes(HashMap<String, ArrayList<String>> timesByLayer, String layer, int frameCount) {
        // Returns the newest frameCount times as epoch milliseconds, oldest first. Example: keys a
        // to h with frameCount 3 give f, g, h. The layer needs at least frameCount keys, or get(i)
        // throws.
        ArrayList<Long> frameTimes = new ArrayList<Long>();
        ArrayList<String> sourceKeys = timesByLayer.get(layer);
        // Reversal works on a copy, so the caller's list keeps its order.
        sourceKeys = (ArrayList<String>) sourceKeys.clone();
        Collections.reverse(sourceKeys);

        for (int i = 0; i < frameCount; i++) {
            String key = sourceKeys.get(i);
            if (key != null) {
                Long longValue = parseMillis(key, "yyyy-MM-dd'T'HH:mm:ss");
                if (longValue != null) {
                    frameTimes.add(longValue);
                }
            }
        }

        Collections.reverse(frameTimes);
        return frameTimes;
    }

    /**
     * Iterates across each layer and combines disparate keys into a unified key.
     */
    public static ArrayList<String> combineTimeKeys(HashMap<String, ArrayList<String>> timesByLayer, String layers, int frameCount) {
        // For the i-th newest frame, joins each layer's i-th newest key in the order given in
        // layers. The result is oldest first. Example: layers "A,B", frameCount 2, A = a1,a2,a3
        // and B = b1,b2 give "a2,b1" then "a3,b2". Every named layer needs at least frameCount
        // keys.
        ArrayList<String> frameTimes = new ArrayList<String>();
        for (int i = 0; i < frameCount; i++) {
            String[] multipleLayers = layers.split(",");
            ArrayList<String> layerTimes = new ArrayList<String>();
            for (String nameKey : multipleLayers) {
                ArrayList<String> sourceKeys = timesByLayer.get(nameKey);
                sourceKeys = (ArrayList<String>) sourceKeys.clone();
                Collections.reverse(sourceKeys);

                String key = sourceKeys.get(i);
                if (key != null) {
                    layerTimes.add(key);
                }
            }

            frameTimes.add(joinCsv(layerTimes));
        }

        Collections.reverse(frameTimes);
        return frameTimes;
    }

    /**
     * Joins with commas and no trailing comma; an empty list gives "".
     */
    private static String joinCsv(ArrayList<String> timestampKeys) {
        StringBuilder joinedKeys = new StringBuilder();

        for (Iterator<String> iterator = timestampKeys.iterator(); iterator.hasNext(); ) {
            joinedKeys.append(iterator.next());
            if (iterator.hasNext()) {
                joinedKeys.append(",");
            }
        }

        return joinedKeys.toString();
    }

    /**
     * On text that does not match, returns null instead of throwing.
     */
    public static Date parseDate(String timestamp, String format, TimeZone timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        sdf.setTimeZone(timeZone);
        return sdf.parse(timestamp, new ParsePosition(0));
    }

    /**
     * Parses in UTC and returns null when the text cannot be parsed.
     */
    private static Long parseMillis(String timestamp, String format) {
        Long longValue = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            longValue = sdf.parse(timestamp).getTime();
        } catch (ParseException e) {
            // Ignore.
        }

        return longValue;
    }

    /**
     * Creates an empty bitmap, requesting a garbage collection if it fails.
     *
     * @param width  The source width.
     * @param height The source height.
     * @param format The bitmap's encoding format.
     * @return The bitmap, or null if it could not be created.
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config format) {
        Bitmap instance = null;

        try {
            instance = Bitmap.createBitmap(width, height, format);
        } catch (IllegalArgumentException e) {
            // Ignored.
        } catch (OutOfMemoryError err) {
            // Ignored.
        }

        if (instance == null) {
            // A collection is requested only after a failure, which makes room before the caller
            // tries again.
            Runtime.getRuntime().gc();
        }

        return instance;
    }

    /**
     * Decodes a bitmap, requesting a garbage collection if it fails.
     *
     * @param data   Source image data.
     * @param length Data length.
     * @return The decoded bitmap, or null if decoding failed.
     */
    public static Bitmap decodeBitmap(byte[] data, int length) {
        Bitmap instance = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // A 16 KB scratch buffer is given for decoding; the whole array up to length is
            // decoded.
            options.inTempStorage = new byte[16 * 1024];
            instance = BitmapFactory.decodeByteArray(data, 0, length, options);
        } catch (IllegalArgumentException e) {
            // Ignored.
        } catch (OutOfMemoryError err) {
            // Ignored.
        }

        if (instance == null) {
            Runtime.getRuntime().gc();
        }

        return instance;
    }

    /**
     * Converts the pixel into EPSG:3857.
     *
     * @param pixelX The pixel x coordinate
     * @param pixelY The pixel y coordinate
     * @param zoom   The zoom level
     * @return The EPSG:3857 coords
     */
    private static double[] toMercator(double pixelX, double pixelY, int zoom) {
        // Example: at zoom 0, pixel 0 gives -20037508.342789244 and pixel 256 gives about
        // +20037508.34, so one 256 px tile spans the full range.
        double k = 156543.03392804097 / Math.pow(2, zoom);
        return new double[]{pixelX * k - 20037508.342789244, pixelY * k - 20037508.342789244};
    }

    /**
     * Converts the EPSG:3857 into EPSG:4326
     *
     * @param mercX The x value in EPSG:3857
     * @param mercY The y value in EPSG:3857
     * @return The EPSG:4326 coordinate
     */
    private static double[] toLatLng(double mercX, double mercY) {
        // Latitude comes first in the result, then longitude.
        return new double[]{(2 * Math.atan(Math.exp(mercY / 20037508.342789244 * 180 * Math.PI / 180)) - Math.PI / 2) * (180 / Math.PI),
                mercX / 20037508.342789244 * 180};
    }

    /**
     * Gets the minimum bounding rectangle of a tile at the given zoom level in EPSG:4326 format.
     */
    public static double[] tileBounds(int x, int y, int zoom) {
        // Convert to Mercator coordinates.
        double[] upperLeft = toMercator(x * 256, y * 256, zoom);
        // Tiles are 256 px. The corners are pixel (x*256, y*256) and ((x+1)*256, (y+1)*256).
        double[] bounds = new double[]{upperLeft[0], upperLeft[1]};

        double[] lowerRight = toMercator((x + 1) * 256, (y + 1) * 256, zoom);
        bounds = new double[]{bounds[0], bounds[1], lowerRight[0], lowerRight[1]};

        // Convert bounds from mercator to EPSG:4326.
        upperLeft = toLatLng(bounds[0], bounds[1]);
        lowerRight = toLatLng(bounds[2], bounds[3]);
        bounds = new double[]{upperLeft[0], upperLeft[1], lowerRight[0], lowerRight[1]};

        // LatLng(minY, minX, maxY, maxX)
        return bounds;
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            // Runnables posted here run on the main thread.
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    /**
     * From HONEYCOMB on, tasks go to the thread pool so they can run in parallel. A rejected task
     * is dropped without any signal.
     */
    public static <T> void executeTask(AsyncTask<T, ?, ?> task, T... params) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                task.execute(params);
            }
        } catch (RejectedExecutionException e) {
            // Ignored.
        }
    }
}
