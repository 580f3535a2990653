package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * Shows a loaded avatar in its row, unless the row has since been reused for another friend, and
 * saves it under the adapter's cache key with url, which later lookups must match.
 */
final class FriendImageLoadCallback
    implements ImageLoader.ImageCallback
{

    final FriendsAdapter adapter;
    final FriendsAdapter.ViewHolder holder;

    FriendImageLoadCallback(FriendsAdapter adapter, FriendsAdapter.ViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String url, String tag)
    {
        if (TextUtils.equals(url, holder.imageUrl))
        {
            holder.avatarView.setImageBitmap(bitmap);
        }
        ImageCache.save(adapter.avatarCacheKey, url, bitmap);
    }
}
