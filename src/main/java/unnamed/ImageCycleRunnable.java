/*
 * In remote mode, shows the next photo for the selected activity. It picks the slide at that
 * activity's saved position. The photo is shown from the disk cache, or a load is started whose
 * BitmapLoadCallback shows it later. Then the position advances, wrapping to 0 and refreshing the
 * fragment at the end of the feed, and the fragment's effect advances. Outside remote mode it does
 * nothing.
 */
package unnamed;

import android.graphics.Bitmap;

import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyAnimatedImageFragment;
import com.valteno.android.common.rss.WDTRSSFeedRecord;

public final class ImageCycleRunnable implements Runnable {
	final WDTIsLikelyAnimatedImageFragment fragment;
	public ImageCycleRunnable(WDTIsLikelyAnimatedImageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run(){
		if(WDTIsLikelyAnimatedImageFragment.isRemoteMode(fragment)){
			String activity = ActivityConditions.getInstance().getSelectedActivity();		
			Logger.trace();
			Bitmap bmp = null;
			if(WDTIsLikelyAnimatedImageFragment.getFeedRecords(fragment) != null && WDTIsLikelyAnimatedImageFragment.getFeedRecords(fragment).size() > 0) {
				// Positions are kept per activity. A missing entry starts at 0, and a stored
				// position past the feed, e.g. 5 with 3 records, is reset to 0.
				int slideIndex = WDTIsLikelyAnimatedImageFragment.getSlidePositions(fragment).get(activity) == null ? 0 : (Integer) WDTIsLikelyAnimatedImageFragment.getSlidePositions(fragment).get(activity);
				if (slideIndex >= WDTIsLikelyAnimatedImageFragment.getFeedRecords(fragment).size()) {
					slideIndex = 0;
				}
				// The record's author field supplies the URL that serves as both the cache key and
				// the load source.
				String url = ((WDTRSSFeedRecord) WDTIsLikelyAnimatedImageFragment.getFeedRecords(fragment).get(slideIndex)).author;
				bmp = ImageCache.load(WDTIsLikelyAnimatedImageFragment.getFlickrCacheDir(fragment), url);
				
				if(bmp != null){
					// The map is locked because BitmapLoadCallback also writes it.
					synchronized(WDTIsLikelyAnimatedImageFragment.getFlickrIds(fragment)){
						WDTIsLikelyAnimatedImageFragment.getFlickrIds(fragment).put(activity, url);
					}
					WDTIsLikelyAnimatedImageFragment.getPhotoView(fragment).setImageBitmap(bmp);
					WDTIsLikelyAnimatedImageFragment.getPhotoView(fragment).setRotation(0.0f);
					fragment.fadeInPhoto();
				}
				else{
					ImageLoader sizer = WDTIsLikelyAnimatedImageFragment.getScreenSizer(fragment);
					BitmapLoadCallback callback = new BitmapLoadCallback(this);
					// The callback is replaced on every run, so only the latest load's callback is
					// held by the loader.
					sizer.callback = callback;
					// the load only starts once the loader has both its callback and its size
					if (sizer.callback != null && sizer.size != null) {
						sizer.new LoadTask(callback, url, activity).execute();
					}
				}

				// For example, with 3 records at index 2, newIndex 3 equals the size, so it wraps
				// to 0 and refreshPhoto runs. The position advances even if the load has not
				// finished.
				int newIndex = slideIndex + 1;
				if (newIndex == WDTIsLikelyAnimatedImageFragment.getFeedRecords(fragment).size()) {
					newIndex = 0;
					fragment.refreshPhoto();
				}
				WDTIsLikelyAnimatedImageFragment.getSlidePositions(fragment).put(activity, newIndex);
			}
			// The effect advances in remote mode even when there are no feed records.
			WDTIsLikelyAnimatedImageFragment.advanceEffect(fragment);
		}
	}
}
