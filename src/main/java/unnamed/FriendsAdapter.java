/*
 * Builds list rows showing each friend's name and avatar. The constructor copies the friend list
 * and makes an ImageLoader sized to 25 density-scaled units square. getView reuses rows through a
 * ViewHolder kept as the view's tag. It then takes avatars from ImageCache under avatarCacheKey,
 * or fetches them through the loader, whose FriendImageLoadCallback saves results under that same
 * key.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;

import java.util.ArrayList;

public final class FriendsAdapter extends BaseAdapter
{

    /**
     * This is a shallow copy of the caller's list, so adding or removing friends there later does
     * not change the rows shown.
     */
    private ArrayList<WDTIsLikelyFriend> friends;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Package-visible so FriendImageLoadCallback can save fetched avatars under the same key that
     * getView reads.
     */
    String avatarCacheKey;

    public FriendsAdapter(Context context, ArrayList<WDTIsLikelyFriend> friendList)
    {
        avatarCacheKey = "facebookAvatar";
        friends = (ArrayList)friendList.clone();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // For example, on a screen with a density factor of 2, this gives 50 pixels for both width
        // and height.
        int size = (int)DisplayUtils.scaleForDensity(25F, context);
        imageLoader = new ImageLoader(size, size);
    }

    @Override
    public final int getCount()
    {
        if (friends != null)
        {
            return friends.size();
        } else
        {
            return 0;
        }
    }

    @Override
    public final Object getItem(int i)
    {
        return friends.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder viewholder;
        // A null view means no recycled row is available. A new one is inflated, and its holder is
        // stored as its tag for later reuse.
        if (view == null)
        {
            view = inflater.inflate(R.layout.row_facebook_friend, parent, false);
            viewholder = new ViewHolder();
            view.setTag(viewholder);
            viewholder.avatarView = (ImageView)view.findViewById(R.id.friend_avatar_image);
            viewholder.nameView = (TextView)view.findViewById(R.id.friend_name_text);
        } else
        {
            // A recycled row still shows its previous friend's name and avatar until the lines
            // below overwrite them.
            viewholder = (ViewHolder)view.getTag();
        }
        WDTIsLikelyFriend friend = friends.get(position);
        viewholder.nameView.setText(friend.getName());
        Log.d("WTFIsLikely", (new StringBuilder("WDTFacebookFriendsAdapter - downloading bitmap for position# ")).append(position).toString());
        // A cached avatar is shown at once; otherwise the row is cleared and the avatar fetched,
        // and the callback caches it and shows it only if the row still shows this friend.
        viewholder.imageUrl = friend.getImageUrl();
        Bitmap bitmap = ImageCache.load(avatarCacheKey, friend.getImageUrl());
        if (bitmap != null)
        {
            viewholder.avatarView.setImageBitmap(bitmap);
            return view;
        } else
        {
            // Clearing the image keeps a reused row from showing the previous friend's avatar
            // while the new one downloads.
            viewholder.avatarView.setImageDrawable(null);
            imageLoader.load(friend.getImageUrl(), new FriendImageLoadCallback(this, viewholder));
            return view;
        }
    }

    /**
     * Holds a row's child views so they are not looked up again on each reuse.
     */
    final class ViewHolder
    {
        ImageView avatarView;
        TextView nameView;
        /** The avatar URL of the friend the row shows now. */
        String imageUrl;
    }
}
