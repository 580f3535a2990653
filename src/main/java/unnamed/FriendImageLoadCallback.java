package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * Shows a loaded avatar in its row, unless the row has since been reused for another friend, and
 * saves it under the adapter's cache key with s, which later lookups must match.
 */
final class FriendImageLoadCallback
    implements ImageLoader.ImageCallback
{

    final FriendsAdapter adapter;
    final FriendsAdapter.ViewHolder holder;

    FriendImageLoadCallback(FriendsAdapter friendsadapter, FriendsAdapter.ViewHolder viewholder)
    {
        adapter = friendsadapter;
        holder = viewholder;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String s, String s1)
    {
        if (TextUtils.equals(s, holder.imageUrl))
        {
            holder.avatarView.setImageBitmap(bitmap);
        }
        ImageCache.save(adapter.avatarCacheKey, s, bitmap);
    }
}
