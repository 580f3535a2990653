package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the loaded bitmap in its fixed image view and caches it under the owner's avatar key with
 * its url.
 */
final class ImageViewLoadCallback
    implements ImageLoader.ImageCallback
{

    final HourlyForecastFragment owner;
    final ImageView imageView;

    ImageViewLoadCallback(HourlyForecastFragment owner, ImageView imageView)
    {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String url, String tag)
    {
        imageView.setImageBitmap(bitmap);
        ImageCache.save(owner.avatarCacheKey, url, bitmap);
    }
}
