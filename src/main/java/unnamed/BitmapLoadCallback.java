/*
 * Receives a bitmap loaded for a slide. If the activity it was loaded for is still selected, it
 * shows the bitmap, records its URL and fades the photo in. In either case the bitmap is saved to
 * the image cache.
 */
package unnamed;

import android.graphics.Bitmap;

import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyAnimatedImageFragment;

final class BitmapLoadCallback implements ImageLoader.ImageCallback {
	final ImageCycleRunnable cycler;
	BitmapLoadCallback(ImageCycleRunnable cycler) {
		this.cycler = cycler;
	}
	@Override
	public final void onImageLoaded(Bitmap b, String url, String activity) {
		if(activity.equals(ActivityConditions.getInstance().getSelectedActivity())){
			if(b != null){
				WDTIsLikelyAnimatedImageFragment.getPhotoView(cycler.fragment).setImageBitmap(b);
				WDTIsLikelyAnimatedImageFragment.getPhotoView(cycler.fragment).setRotation(0.0f);
			}
			// The URL map is locked here as in ImageCycleRunnable, which writes the same map.
			synchronized(WDTIsLikelyAnimatedImageFragment.getFlickrIds(cycler.fragment)){
				WDTIsLikelyAnimatedImageFragment.getFlickrIds(cycler.fragment).put(activity, url);
			}
			cycler.fragment.fadeInPhoto();
		}	
		// Saving happens even when the selection has moved on, so a later cycle can load this URL
		// from cache.
		ImageCache.save(WDTIsLikelyAnimatedImageFragment.getFlickrCacheDir(cycler.fragment), url, b);
	}
}
