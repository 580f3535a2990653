/*
 * Caches the default display's metrics and the external storage state in static fields, and
 * converts sizes by screen density. initialize must run before dpToPixels, which reads the cached
 * metrics. scaleForDensity instead reads the metrics from the given context on each call.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public final class DisplayUtils {
    public static DisplayMetrics displayMetrics;

    private static boolean externalStorageWritable;

    private static boolean externalStorageReadable;

    public static void initialize(WindowManager windowManager) {
        externalStorageReadable = false;
        externalStorageWritable = false;

        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalStorageReadable = true;
            externalStorageWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalStorageReadable = true;
            externalStorageWritable = false;
        } else {
            // Any other state: we can neither read nor write
            externalStorageReadable = false;
            externalStorageWritable = false;
        }
    }

    public static float dpToPixels(float dp) {
        // Multiplies dp by the cached density, so 10 dp on a screen whose density is 2.0 gives 20
        // px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static float scaleForDensity(float size, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // DENSITY_DEFAULT is 160 dpi, so a 480 dpi screen gives a scale of 3.0 and a size of 10
        // becomes 30.
        float scale = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;

        return size * scale;
    }
}
