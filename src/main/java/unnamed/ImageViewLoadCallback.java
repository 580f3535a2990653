package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the loaded bitmap in its fixed image view and caches it under the owner's avatar key with
 * s.
 */
final class ImageViewLoadCallback
    implements ImageLoader.ImageCallback
{

    final HourlyForecastFragment owner;
    final ImageView imageView;

    ImageViewLoadCallback(HourlyForecastFragment hourlyforecastfragment, ImageView imageview)
    {
        owner = hourlyforecastfragment;
        imageView = imageview;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String s, String s1)
    {
        imageView.setImageBitmap(bitmap);
        ImageCache.save(owner.avatarCacheKey, s, bitmap);
    }
}
