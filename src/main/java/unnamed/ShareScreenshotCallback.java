/*
 * Builds a shareable screenshot once the map snapshot arrives. It paints the home fragment's view,
 * the snapshot and the map fragment's view onto one bitmap, writes it as a PNG under the app's
 * external pictures directory, and passes the file to ShareHelper. If writing fails, the stream is
 * closed, the composite bitmap is released and an error dialog is shown. The snapshot bitmap is
 * recycled afterwards in both cases.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.maps.GoogleMap;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyHomeFragment;

import java.io.File;
import java.io.FileOutputStream;

final class ShareScreenshotCallback implements GoogleMap.SnapshotReadyCallback
{
    final RadarScreenFragment fragment;
    ShareScreenshotCallback(RadarScreenFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void onSnapshotReady(Bitmap mapScreenshot)
    {
        // The host must be IsLikelyMainActivity with homeFragment set; the picture is drawn from
        // that fragment's views, not this fragment's.
        WDTIsLikelyHomeFragment homeFragment = ((IsLikelyMainActivity) fragment.getActivity()).homeFragment;

        // Create a bitmap for the screenshot.
        View mainView = homeFragment.getView();
        WindowManager windowManager = homeFragment.getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        // The bitmap is sized to the home fragment's view. RGB_565 stores no alpha channel, so the
        // red fill shows wherever nothing else draws.
        Bitmap fbBitmap = Bitmap.createBitmap(mainView.getWidth(), mainView.getHeight(), Bitmap.Config.RGB_565);
        Canvas fbCanvas = new Canvas(fbBitmap);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.RED);
        fbCanvas.drawRect(0, 0, fbCanvas.getWidth(), fbCanvas.getHeight(), backgroundPaint);
        // Layers are drawn back to front: red fill, then the home view, then the snapshot offset
        // by the home view's left and top, then the map fragment's view on top.
        mainView.draw(fbCanvas);

        fbCanvas.drawBitmap(mapScreenshot, homeFragment.getView().getLeft(), homeFragment.getView().getTop(), new Paint());

        // Host adaptor: Pull the content fragment and paint it onto the canvas.
        View cfView = homeFragment.mapFragment.getView();
        cfView.draw(fbCanvas);

        // Save the screenshot and share it.
        Activity currentActivity = homeFragment.getActivity();
        FileOutputStream fileOutputStream = null;
        try
        {
            File directory = currentActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File screenshotFile = new File(directory, "sprongoople10.png");
            // The fixed file name means each share replaces the previous screenshot.
            screenshotFile.delete();
            fileOutputStream = new FileOutputStream(screenshotFile);
            // PNG is lossless, so the compressor ignores the quality value of 100.
            fbBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            // The file is still open, and must be flushed/closed.
            fileOutputStream.flush();
            fileOutputStream.close();
            // The composite is recycled before sharing, since only the file on disk is passed on.
            fbBitmap.recycle();

            ShareHelper.shareFile(currentActivity, screenshotFile, "Behold the magic!");
        }
        catch (Exception exception)
        {
            // File writing failed: the file is closed if it was opened, and the bitmap released.
            try
            {
                // The stream is null when the failure happened before it was opened.
                if (fileOutputStream != null)
                {
                    fileOutputStream.close();
                }
            }
            catch (Exception closeException)
            {
            }
            fbBitmap.recycle();
            String title = ResourceUtils.getStringById(R.string.SHARE_ERROR_WRITE_TITLE);
            String msg = ResourceUtils.getStringById(R.string.SHARE_ERROR_WRITE_MSG);

            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
            // A null title leaves the dialog without a title; the message is set either way.
            if (title != null)
            {
                builder.setTitle(title);
            }
            builder.setMessage(msg);
            // The dialog cannot be cancelled, so the user must press OK to dismiss it.
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DismissOnClickListener());
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        // Bitmap is no longer needed, and may be large.
        mapScreenshot.recycle();
    }
}
