package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs the tile overlay data-fetching and layer stitching tasks; queuing 
 * the tiles that cover the current view for download and stitching each 
 * completed layer into one bitmap.
 */
final class TileOverlayLayer 
implements TileLoadCallback {

	ArrayList<String> layerNames;		// A list of layer names for delivering the bitmap in an expected order.
	LatLngBounds bounds;
	TileCallback listener;
	private Rect srcRect, dstRect;
	private Paint paint;
	private int cols, rows, zoom,
	frameCount;
	private ArrayList<Long> frameTimes;
	private VisibleRegion visibleRegion;
	/* Tracks received tiles as they come in, so we know when an entire layer is ready for stitching. The 
	 * map holds keys for layer names and values for a list of their received tiles. */
	private HashMap<String,ArrayList<TileKey>> pending;
	private Point topLeft;			// The tile containing the visible region's northeast corner.
	private Point bottomRight;		// The tile containing the visible region's southwest corner.
	private GoogleMap mapView;
	private String product;			// The main product/layer ID.
	private String layerStyle;		// The layer's style. 
	private String layers;			// The layer(s) to combine, comma-separated.

	/**
	 * Creates a new instance for the given parameters.
	 * 
	 * @param mapView	The map instance running the overlay.
	 * @param product	The product/map layer ID.
	 * @param layers	The layer(s) to combine, comma-separated.
	 * @param layerStyle	An arbitrary string that identifies the layer's style.
	 * @param timesByLayer	A map of layer time-strings.
	 * @param frameCount	The number of newest frames to load.
	 */
	public TileOverlayLayer(final GoogleMap mapView, final String product, 
			final String layers, final String layerStyle, 
			final HashMap<String, ArrayList<String>> timesByLayer, 
			final int frameCount) {

		this.frameCount = frameCount;
		this.product = product;
		this.layers = layers;
		this.layerStyle = layerStyle;
		this.mapView = mapView;

		paint = new Paint();
		srcRect = new Rect();
		dstRect = new Rect();

		// Times are aligned to the product first, so frameTimes and layerNames come from the same
		// merged set.
		final HashMap<String, ArrayList<String>> mergedTimes = 
				MapUtils.alignTimes(timesByLayer, this.product);

		frameTimes = MapUtils.parseTimes(mergedTimes, this.product, this.frameCount);
		// The order of layerNames sets the layer index that onTileBitmap reports.
		layerNames = MapUtils.combineTimeKeys(
				mergedTimes, this.layers, this.frameCount);
	}

	/**
	 * Sets or clears this object's callback instance. When the callback is 
	 * not null, the tiles covering the visible region are queued with 
	 * {@link TileDownloader}, which reports loaded tiles back to this instance.
	 */
	public final synchronized void setCallback(TileCallback cb) {
		// Passing null only clears the listener. Tiles already queued still report back, and their
		// stitched bitmaps are recycled instead of delivered.
		this.listener = cb;

		if (listener != null) {
			listener.onTilesQueued(frameTimes);

			// Zoom level defines how many tiles (i.e. the grid size).
			zoom = (int)Math.ceil(mapView.getCameraPosition().zoom);

			// Get the visible region.
			visibleRegion = mapView.getProjection().getVisibleRegion();
			final LatLng northeast = visibleRegion.latLngBounds.northeast;
			final LatLng southwest = visibleRegion.latLngBounds.southwest;

			// zoom is the zoom value rounded up, so 6.2 gives 7.
			topLeft = MapUtils.latLngToTile(northeast, zoom);
			bottomRight = MapUtils.latLngToTile(southwest, zoom);

			// Size of the tile grid covering the visible region.
			cols = topLeft.x - bottomRight.x + 1;
			// With topLeft at (5,2) and bottomRight at (3,4), cols above is 3 and rows is 3, so
			// each layer needs 9 tiles.
			rows = bottomRight.y - topLeft.y + 1;

			// Tiles received for an earlier grid no longer count.
			pending = null;

			final ArrayList<TileKey> missed = new ArrayList<TileKey>();

			// One key is queued per grid tile per layer, so 3x3 tiles and 4 layers give 36 keys.
			// The layer name goes into each key's time field, which onTileLoaded groups by.
			for (String key : layerNames) {
				for (int x = bottomRight.x; x <= topLeft.x; ++x) {
					for (int y = topLeft.y; y <= bottomRight.y; ++y) {
						missed.add(
								new TileKey(x, y, zoom, layers, layerStyle, key));
					}
				}
			}

			// Bounds of the tile grid from its corner tiles.
			final double[] bottomBounds = 
					MapUtils.tileBounds(bottomRight.x, bottomRight.y, zoom);
			final double[] topBounds = 
					MapUtils.tileBounds(topLeft.x, topLeft.y, zoom);
			// The bounds come from the two corner tiles, so they cover the whole tile grid rather
			// than just the visible region.
			bounds = new LatLngBounds(
					new LatLng(-bottomBounds[2], bottomBounds[1]), 
					new LatLng(-topBounds[0], topBounds[3]));

			// Set this instance as the downloader's callback, then queue the tiles.
			TileDownloader.getInstance().callback = this;
			// Queuing happens only after this instance is the downloader's callback, so tiles that
			// finish during queuing still report here.
			TileDownloader.getInstance().updateQueue(missed);
		}
	}

	/**
	 * Receiver for loaded tiles from {@link TileDownloader}. This function keeps track 
	 * of tiles stacked in the pending map and triggers stitching once a layer's tile 
	 * set is complete.
	 *
	 * @param tile			The loaded tile.
	 */
	@Override
	public final synchronized void onTileLoaded(TileKey tile) {
		// total uses cols and rows from the last setCallback. A layer counts as complete once that
		// many different tiles arrive, such as 9 for a 3x3 grid.
		final int total = cols * rows;

		// Tiles of an earlier grid, still downloading when setCallback queued this one, are left
		// out.
		if (tile.zoom != zoom || tile.tileX < bottomRight.x || tile.tileX > topLeft.x
				|| tile.tileY < topLeft.y || tile.tileY > bottomRight.y) {
			return;
		}

		// Add the tile to the pending list, initializing if it's null.
		if (pending == null) {
			// The map is created on the first tile received.
			pending = new HashMap<String, ArrayList<TileKey>>();
		}
		synchronized (pending) {
			// Find this tile's layer (by time) and add it if it's new.
			ArrayList<TileKey> tiles = pending.get(tile.time);
			if (tiles == null) {
				tiles = new ArrayList<TileKey>();
			}
			if (!tiles.contains(tile)) {
				tiles.add(tile);
			}
			pending.put(tile.time, tiles);

			// When a layer is ready, stitch its tiles and remove them from the collection.
			if (tiles.size() == total) {
				// The layer is removed before stitching so its entry cannot complete twice.
				// Stitching runs while holding the lock, so other tiles wait.
				pending.remove(tile.time);
				stitchTiles(tiles);
			}
		}
	}

	/**
	 * Stitches the tiles of one layer into a single bitmap and delivers it to 
	 * the listener on the main thread.
	 * 
	 * @param results	The complete list of tiles received for one layer.
	 */
	private void stitchTiles(ArrayList<TileKey> results) {
		// Each tile fills a 128x128 cell, so a 3x3 grid gives a 384x384 bitmap.
		final int tileWidth = 128;
		final int tileHeight = 128;
		final int dstWidth = cols * tileWidth;
		final int dstHeight = rows * tileHeight;

		final Bitmap.Config bc = Bitmap.Config.ARGB_8888;
		Bitmap scaledBmp = MapUtils.createBitmap(dstWidth, dstHeight, bc);

		if (scaledBmp != null) {
			Canvas canvas = new Canvas(scaledBmp);
			final int exact = 255;
			for (TileKey tile : results) {
				final int xt = tile.tileX;
				final int yt = tile.tileY;
				// Offsets are relative to the left column and top row. In a grid of x 3..5 and y
				// 2..4, tile (4,3) lands at (128,128).
				final int xx = tileWidth * (xt - bottomRight.x);
				final int yy = tileHeight * (yt - topLeft.y);

				srcRect.set(0, 0, exact, exact);
				dstRect.set(xx, yy, xx + tileWidth, yy + tileHeight);

				final byte[] data = TileDiskCache.readTile(tile);
				if (data != null) {
					Bitmap srcBmp = 
							MapUtils.decodeBitmap(data, data.length);
					if (srcBmp != null) {
						canvas.drawBitmap(srcBmp, srcRect, dstRect, paint);
						// Each decoded tile is recycled right after drawing, so only one source
						// bitmap is held at a time.
						srcBmp.recycle();	
					}
				}
			}
		}

		// Without a listener the bitmap is not delivered and is recycled 
		// right away.
		final String layerName = results.get(0).time;
		
		// layerName comes from the first tile; all tiles here share it because they were grouped
		// by time. A null bitmap is still posted. Without a listener, a real bitmap is recycled
		// here instead.
		if(listener != null || scaledBmp == null) {
			final Context context = MapOverlayManager.getInstance().getContext();
			new Handler(context.getMainLooper())
			.post(new TileDeliveryRunner(this, layerName, scaledBmp));
		} else {
			scaledBmp.recycle();
		}
	}

}
