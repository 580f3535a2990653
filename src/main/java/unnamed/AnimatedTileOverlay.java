/*
 * Shows time-stamped map layers either as one static tile overlay for the latest time or as a
 * looping animation of frames. loadTimes starts a fetch of each layer's valid times, and
 * onFramesReceived keeps the result. When the result differs from the previous one,
 * rebuildOverlays releases everything and builds either a SwarmTileProvider overlay or a
 * TileOverlayLayer. That layer reports frame times through onTilesQueued and images through
 * onTileBitmap. Each image becomes a cached ground overlay, and FrameTicker cycles through them on
 * the handler. Every displayed time goes both to the listener and to Observable observers.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.TimeZone;

public final class AnimatedTileOverlay extends Observable implements ValidFramesCallback, TileCallback {
	private GoogleMap map;
	private OverlayListener listener;

	private String layerKey;
	private String layers;
	private String styles;
	/**
	 * Stays null until the first fetch is accepted, which is how setAnimated knows there is
	 * nothing to rebuild yet.
	 */
	private HashMap<String, ArrayList<String>> timesByLayer;

	/**
	 * Index of the shown frame, advanced by FrameTicker and reset to 0 by release; in animated
	 * mode notifyTimeChanged reads frameTimes at this index.
	 */
	int currentFrame;
	/**
	 * Number of frames requested, the progress total and the capacity of each frame cache.
	 */
	public int frameCount;
	Handler handler;

	private TileOverlay tileOverlay;

	private TileOverlayLayer frameLoader;
	/**
	 * Non-null only while a fetch result is wanted; onFramesReceived ignores results when it is
	 * null, so release discards a fetch still in flight.
	 */
	private ValidFramesFetcher loadTask;
	private boolean animated;
	private int loadedCount;

	private float opacity;

	private ArrayList<Long> frameTimes;

	/**
	 * When true, one ground overlay has its image swapped among cached descriptors; when false,
	 * each frame is its own overlay and only visibility changes.
	 */
	static boolean useGroundOverlays = false;
	GroundOverlay groundOverlay;
	LruCache<String, BitmapDescriptor> frameBitmaps;
	LruCache<String, GroundOverlay> frameOverlays;

	Runnable frameTicker = new FrameTicker(this);

	public AnimatedTileOverlay(GoogleMap map, OverlayListener listener) {
		this.map = map;
		this.listener = listener;

		opacity = 0;
		currentFrame = 0;
		loadedCount = 0;
		frameCount = 6;

		animated = false;

		handler = new Handler();
	}

	/**
	 * Before any times arrive, the flag is only stored and takes effect at the rebuild that
	 * follows the fetch.
	 */
	public final void setAnimated(boolean animated) {
		this.animated = animated;
		if (timesByLayer != null) {
			rebuildOverlays();
		}
	}

	/**
	 * The clamped value goes to setTransparency, so 1 hides the ground overlays and 0 shows them
	 * fully; the static tile overlay is not changed.
	 */
	public final void setOpacity(float opacity) {
		if (opacity < 0) {
			opacity = 0;
		}
		if (opacity > 1) {
			opacity = 1;
		}
		this.opacity = opacity;

		if (!useGroundOverlays) {
			if (frameOverlays != null) {
				Map<String, GroundOverlay> keys = frameOverlays.snapshot();
				for (String key : keys.keySet()) {
					GroundOverlay overlay = frameOverlays.get(key);
					overlay.setTransparency(opacity);
				}
			}
		} else {
			if (groundOverlay != null) {
				groundOverlay.setTransparency(opacity);
			}
		}
	}

	public final void loadTimes(String primaryLayer, String layers, String styles) {
		this.layerKey = primaryLayer;
		this.layers = layers;
		this.styles = styles;

		loadTask = new ValidFramesFetcher(this, this.layers);
		MapUtils.executeTask(loadTask);
	}

	final void notifyTimeChanged() {
		// Static mode reports the primary layer's last time string parsed as UTC; a string that
		// does not parse gives a null Date.
		if (!animated) {
			ArrayList<String> times = timesByLayer.get(layerKey);
			if (times != null) {
				String isoTime = times.get(times.size() - 1);
				Date issueTime = MapUtils.parseDate(isoTime, "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("UTC"));
				if (listener != null) {
					listener.onTimeChanged(issueTime);
				}
				publishTime(issueTime);
			}
		} else {
			// Requires onTilesQueued to have set frameTimes before the first tick.
			Long issueTime = frameTimes.get(currentFrame);
			Date issueDate = new Date(issueTime);
			if (listener != null) {
				listener.onTimeChanged(issueDate);
			}
			publishTime(issueDate);
		}
	}

	private void publishTime(Date issueDate) {
		setChanged();
		notifyObservers(issueDate);
	}

	private void rebuildOverlays() {
		// Old overlays and the ticker are removed first, so two sets never show at once. A pending
		// time list request is kept: its result rebuilds again.
		ValidFramesFetcher pending = loadTask;
		release();
		loadTask = pending;

		// Progress starts at 0 of frameCount, and onTileBitmap then raises it once per delivered
		// frame.
		if (animated) {
			if (listener != null) {
				listener.onProgress(0, frameCount);
			}
			frameLoader = new TileOverlayLayer(this.map, this.layerKey, this.layers, this.styles, timesByLayer, frameCount);
			frameLoader.setCallback(this);
		} else {
			TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().zIndex(1);
			SwarmTileProvider tileProvider = new SwarmTileProvider(layerKey, layers, styles, timesByLayer);
			tileOverlayOptions.tileProvider(tileProvider);
			tileOverlay = map.addTileOverlay(tileOverlayOptions);
			// The static overlay is on the map at once, so its time is published immediately;
			// animated mode publishes on each tick.
			notifyTimeChanged();
		}
	}

	private void cancelFrameLoader() {
		if (frameLoader != null) {
			frameLoader.setCallback(null);
			frameLoader = null;
		}
	}

	public final void release() {
		cancelFrameLoader();

		currentFrame = 0;
		loadedCount = 0;
		// Removes queued ticks so the ticker stops until a new frame cache schedules it again.
		handler.removeCallbacks(frameTicker);
		loadTask = null;

		if (tileOverlay != null) {
			tileOverlay.remove();
			tileOverlay = null;
		}

		if (!useGroundOverlays) {
			if (frameOverlays != null) {
				Map<String, GroundOverlay> keys = frameOverlays.snapshot();
				for (String key : keys.keySet()) {
					GroundOverlay overlay = frameOverlays.get(key);
					overlay.remove();
				}
				frameOverlays.evictAll();
				frameOverlays = null;
			}
		} else {
			if (groundOverlay != null) {
				groundOverlay.remove();
				groundOverlay = null;
			}

			if (frameBitmaps != null) {
				frameBitmaps.evictAll();
				frameBitmaps = null;
			}
		}
	}

	@Override
	public final void onTilesQueued(ArrayList<Long> issueTimes) {
		// Copied so that later changes to the caller's list do not shift the frame times.
		frameTimes = (ArrayList<Long>) issueTimes.clone();
	}

	@Override
	public final void onTileBitmap(Bitmap bitmap, int issueIndex, LatLngBounds targetBounds) {
		// After cancelFrameLoader or release, late bitmaps are ignored.
		if (frameLoader != null) {
			// Counts every callback, including null bitmaps; with frameCount 6, the sixth call
			// reports 6 of 6 and detaches the loader, yet that frame is still added below.
			loadedCount++;
			if (listener != null) {
				listener.onProgress(loadedCount, frameCount);
			}
			if (loadedCount == frameCount) {
				cancelFrameLoader();
			}

			if (!useGroundOverlays) {
				GroundOverlay groundOverlay = null;
				try {
					if (bitmap != null) {
						GroundOverlayOptions imageOverlay = new GroundOverlayOptions().zIndex(1);
						BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
						imageOverlay.image(descriptor).visible(true).positionFromBounds(targetBounds);
						groundOverlay = map.addGroundOverlay(imageOverlay);
						if (groundOverlay != null) {
							// Hidden at once so that only the frame chosen by FrameTicker is
							// visible.
							groundOverlay.setVisible(false);
						}
					}
				} catch (OutOfMemoryError e) {
					groundOverlay = null;
				}
				if (groundOverlay != null) {
					if (frameOverlays == null) {
						// The cache is made on the first stored frame, and the ticker is started
						// only then, so one animation gets one ticker.
						frameOverlays = new LruCache<String, GroundOverlay>(this.frameCount);
						handler.postDelayed(frameTicker, 500);
					}
					frameOverlays.put("frame" + issueIndex, groundOverlay);
					groundOverlay.setTransparency(opacity);
				}
			} else {
				if (bitmap != null) {
					BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

					// The first delivered image becomes the single displayed overlay; later images
					// are only cached for FrameTicker to swap in.
					if (groundOverlay == null) {
						try {
							GroundOverlayOptions imageOverlay = new GroundOverlayOptions().zIndex(1);
							imageOverlay.image(descriptor).visible(true).positionFromBounds(targetBounds);
							groundOverlay = map.addGroundOverlay(imageOverlay);
							groundOverlay.setTransparency(opacity);
						} catch (OutOfMemoryError e) {
							groundOverlay = null;
						}
					}

					if (frameBitmaps == null) {
						frameBitmaps = new LruCache<String, BitmapDescriptor>(frameCount);
						handler.postDelayed(frameTicker, 500);
					}
					frameBitmaps.put("frame" + issueIndex, descriptor);
				}
			}
		}
	}

	@Override
	public final void onFramesReceived(HashMap<String, ArrayList<String>> times) {
		if (loadTask != null) {
			loadTask = null;
			// Compared before replacing, so an unchanged time list keeps the current overlays and
			// animation running.
			boolean timesChanged = !times.equals(timesByLayer);
			timesByLayer = (HashMap<String, ArrayList<String>>) times.clone();
			if (timesChanged) {
				rebuildOverlays();
			}
		}
	}
}
