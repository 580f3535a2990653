/*
 * Runs the app once on a Host, the way a device would. It starts the main screen, simulates a
 * network fix at the LAT and LON system properties, taps Skip and lets three minutes of app time
 * pass. It then dumps the visible texts to stdout and draws the window into a PNG.
 */
package com.renvolin.android.islikely;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app as a device would, with the stand-in server, lets
 * the home screen load for the device's location (LAT/LON system properties, Pine Ridge by
 * default), skips the first-launch tutorial, then prints the visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * Built as a JUnit test only so that it runs under the Robolectric runner; it asserts nothing.
     */
    @Test
    public void start() throws Exception {
        Host host = new Host();
        IsLikelyMainActivity activity = host.startMainScreen().get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        // Without LAT or LON set, the defaults 40.02 and -105.27 are used, the same coordinates
        // WeatherHomeTest uses. A value that is not a number fails with NumberFormatException.
        fix.setLatitude(Double.parseDouble(System.getProperty("LAT", "40.02")));
        fix.setLongitude(Double.parseDouble(System.getProperty("LON", "-105.27")));
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The fix is simulated after the main screen is up, so listeners the activity has
        // registered by then receive it.
        shadowOf(locations).simulateLocation(fix);
        // Host.tap fails when no Skip view is shown, so this run expects the first-launch
        // tutorial.
        Host.tap(activity, "Skip");
        // The main screen refreshes the forecast of its place every three minutes.
        Host.run(Duration.ofMinutes(3));

        View screen = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(screen, texts);
        System.out.println("SCREEN:\n" + texts);
        // The bitmap matches the decor view's laid-out size, and the native graphics mode set on
        // the class gives real pixels to draw into.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The target directory must already exist, or FileOutputStream throws before anything is
        // written.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.stop();
    }

    private static void collect(View view, StringBuilder texts) {
        // Any view that is not VISIBLE, whether INVISIBLE or GONE, is skipped along with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so each printed line holds one non-empty text in depth-first
        // layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
