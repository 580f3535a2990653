/*
 * Advances an AnimatedTileOverlay to its next frame every 500 ms on the owner's handler. It wraps
 * back to frame 0 after the last cached frame and reposts itself each run until release removes
 * it.
 */
package unnamed;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.GroundOverlay;

final class FrameTicker implements Runnable {
	final AnimatedTileOverlay owner;

	FrameTicker(AnimatedTileOverlay owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.currentFrame++;

		if (!AnimatedTileOverlay.useGroundOverlays) {
			// Wraps on the cache size rather than frameCount; with four frames cached, successive
			// runs show 1, 2, 3, 0.
			if (owner.currentFrame == owner.frameOverlays.size()) {
				owner.currentFrame = 0;
			}

			for (int i = 0; i < owner.frameOverlays.size(); i++) {
				GroundOverlay instance = owner.frameOverlays.get("frame" + i);
				if (instance != null) {
					instance.setVisible(i == owner.currentFrame);
					owner.notifyTimeChanged();
				}
			}

			owner.handler.postDelayed(owner.frameTicker, 500);
		} else {
			if (owner.currentFrame == owner.frameBitmaps.size()) {
				owner.currentFrame = 0;
			}

			BitmapDescriptor instance = owner.frameBitmaps.get("frame" + owner.currentFrame);
			if (instance != null) {
				if (owner.groundOverlay != null) {
					owner.groundOverlay.setImage(instance);
					owner.notifyTimeChanged();
				}
			}

			owner.handler.postDelayed(owner.frameTicker, 500);
		}
	}
}
