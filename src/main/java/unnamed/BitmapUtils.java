package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.valteno.android.common.application.WDTBaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Utilities for Bitmaps.
 */
@SuppressWarnings("unused")
public final class BitmapUtils {

    /**
     * Null when View declares no setRotation(float) method.
     */
    private static Method setRotationMethod;

    // Initialize reflection support
    static {
        try {
            setRotationMethod = View.class.getDeclaredMethod("setRotation", float.class);
        } catch (NoSuchMethodException e) {
            setRotationMethod = null;
        }
    }

    /**
     * If {@code bitmap} is null, runs Garbage Collector.
     * @param bitmap Bitmap object to check.
     */
    private static void gcIfNull(Bitmap bitmap) {
        // Runs only when a decode produced nothing, requesting a collection before the caller's
        // next allocation.
        if (bitmap == null) {
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Decode a {@link Bitmap} from a file path.
     */
    public static Bitmap decodeFile(String pathName) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // 16 * 1024 = 16384 bytes of scratch space, allocated per call.
            options.inTempStorage = new byte[16 * 1024];

            // Decode errors and out-of-memory are swallowed, so null is the only failure signal.
            bitmap = BitmapFactory.decodeFile(pathName, options);
        } catch (IllegalArgumentException ex) {
            // decoding failed; null is returned
        } catch (OutOfMemoryError e) {
            // not enough memory; null is returned
        }

        gcIfNull(bitmap);

        return bitmap;
    }

    /**
     * Decode a {@link Bitmap} from an {@link InputStream}.
     */
    public static Bitmap decodeStream(InputStream inputStream) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IllegalArgumentException ex) {
            // decoding failed; null is returned
        } catch (OutOfMemoryError e) {
            // not enough memory; null is returned
        }
        gcIfNull(bitmap);

        return bitmap;
    }

    /**
     * Decodes a stream and scales the result.
     * @param inputStream {@link InputStream} to decode.
     * @param width The scaled width.
     * @param height The scaled height.
     * @return  decoded bitmap.
     */
    public static Bitmap decodeScaledStream(InputStream inputStream, int width, int height) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // The full-size image is decoded first, so memory peaks while both it and the scaled
            // copy exist.
            Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (originalBitmap != null) {
                bitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true); // last param filter
                // Recycled only after scaling returns without throwing, and not when scaling
                // returned the same bitmap (the size already matched).
                if (bitmap != originalBitmap) {
                    originalBitmap.recycle();
                }
            }
        } catch (IllegalArgumentException ex) {
            // decoding failed; null is returned
        } catch (OutOfMemoryError e) {
            // not enough memory; null is returned
        }
        gcIfNull(bitmap);

        return bitmap;
    }

    /**
     * Decode a {@link Bitmap} from an assets path.
     * This method redirects to {@link BitmapUtils#decodeStream(InputStream)}.
     * @param folderPath Folder inside the assets.
     * @param fileName File name inside that folder.
     *
     */
    public static Bitmap decodeAsset(String folderPath, String fileName) {
        Bitmap bitmap = null;
        try {
            // The asset path is folderPath + "/" + fileName. A missing asset ends in the
            // IOException catch and yields null.
            InputStream inputStream = WDTBaseApplication.getInstance().getAssets().open(folderPath.concat("/").concat(fileName));
            bitmap = decodeStream(inputStream);
        } catch (IOException ex) {
            // file does not exist in assets
        }
        gcIfNull(bitmap);
        return bitmap;
    }

    /**
     * Decode a {@link Bitmap} from a file path, using sampling to attempt to reduce the memory to
     * load.
     *
     */
    public static Bitmap decodeSampled(String pathName) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no bitmap is returned, but outWidth and outHeight are filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        int REQ_WIDTH = 160;
        int REQ_HEIGHT = 160;

        // Halve until both sides are below the limit
        while (width >= REQ_WIDTH || height >= REQ_HEIGHT) {
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }

        // Decode bitmap with inSampleSize set
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // Always a power of two, because it only ever doubles.
        options2.inSampleSize = inSampleSize;

        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options2);

        gcIfNull(bitmap);
        return bitmap;
    }
}
