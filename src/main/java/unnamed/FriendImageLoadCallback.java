package unnamed;

import android.graphics.Bitmap;

/**
 * Shows a loaded avatar in its row and saves it under the adapter's cache key with s, which later
 * lookups must match.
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
        holder.avatarView.setImageBitmap(bitmap);
        ImageCache.save(adapter.avatarCacheKey, s, bitmap);
    }
}
