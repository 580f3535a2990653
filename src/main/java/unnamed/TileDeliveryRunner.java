package unnamed;

import android.graphics.Bitmap;

/**
 * Delivers a stitched layer bitmap to the owner's listener on the main 
 * thread, then recycles the bitmap.
 */
final class TileDeliveryRunner
implements Runnable {

	final TileOverlayLayer owner;
	final String layerName;
	final Bitmap bitmap;

	TileDeliveryRunner(final TileOverlayLayer owner, 
			final String layerName, final Bitmap bitmap) {
		this.owner = owner;
		this.layerName = layerName;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		// idx is -1 when the name is not in layerNames.
		final int idx = owner.layerNames.indexOf(layerName);

		if (owner.listener != null) {
			owner.listener.onTileBitmap(bitmap, idx, owner.bounds);
		}

		// The bitmap is recycled right after the callback returns, so a listener must copy it
		// rather than keep a reference.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
	
}
