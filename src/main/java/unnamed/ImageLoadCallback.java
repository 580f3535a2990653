package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renvolin.android.islikely.main.fragments.home.details.WDTIsLikelyDetailsFragment;

/**
 * Shows a loaded image and caches it
 */
public final class ImageLoadCallback implements ImageLoader.ImageCallback {
    /**
     * Fragment to retrieve bitmap for and set picture
     */
    final WDTIsLikelyDetailsFragment fragment;

    /**
     * The view that shows the loaded image
     */
    final ImageView imageView;

    /**
     * Initialization of the class and reference
     * @param isLikelyDetailsFragment fragment to cache the image opaquely in
     * @param image view that shows the loaded image
     */
    public ImageLoadCallback(final
                             WDTIsLikelyDetailsFragment isLikelyDetailsFragment,
                             final ImageView image) {
        this.fragment = isLikelyDetailsFragment;
        this.imageView = image;
    }

    /**
     * The bitmap is shown before it is cached. The cache entry is filed under the fragment's
     * avatar cache key together with the url, so a later lookup needs both.
     */
    @Override
    public void onImageLoaded(final Bitmap bitmap, final String url,
                              final String imageId) {

        imageView.setImageBitmap(bitmap);
        // A failed load gives no bitmap and nothing to cache.
        if (bitmap != null) {
            ImageCache.save(WDTIsLikelyDetailsFragment.getAvatarCacheKey(fragment),
                    url, bitmap);
        }
    }
}
