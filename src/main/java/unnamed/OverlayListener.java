/*
 * Receives frame-load progress and the displayed frame's time from AnimatedTileOverlay.
 */
package unnamed;

import java.util.Date;

public interface OverlayListener {
    void onProgress(int loaded, int total);
    void onTimeChanged(Date newTime);
}
