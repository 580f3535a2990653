/*
 * One static method builds an ACTION_SEND intent carrying a file stream and text, then starts the
 * system chooser from the given activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Offers a file to other apps through the system chooser.
 */
public final class ShareHelper {

    /**
     * Sends the PNG file with the text; the user picks the app.
     */
    public static void shareFile(Activity activity, File file, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type is always image/png, whatever the file holds.
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser with its default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
