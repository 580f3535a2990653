package unnamed;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

/**
 * This callback is used by <code>TileOverlayLayer</code> to communicate when 
 * a stitched layer bitmap is ready and when its tiles have been queued by a 
 * call to <code>setCallback()</code>.
 *
 */
interface TileCallback {

	/**
	 * Called when a stitched layer image is ready for display.
	 * 
	 * @param bitmap
	 * 		The image ready for display.
	 * 
	 * @param layerIndex
	 * 		The index of the image's layer in the overlay's layer name list.
	 * 
	 * @param bounds
	 * 		A {@code LatLngBounds} instance defining the overlay's geographic bounds.
	 */
	public void onTileBitmap(Bitmap bitmap, int layerIndex, LatLngBounds bounds);

	/**
	 * Called when the overlay tiles are about to be queued for download.
	 * 
	 * @param frameTimes	The values parsed from the overlay's time list.
	 */
	public void onTilesQueued(ArrayList<Long> frameTimes);
}
