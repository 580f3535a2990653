package unnamed;

import com.google.gson.JsonArray;

import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriendSerializer;
import com.renvolin.android.islikely.main.fragments.home.details.WDTIsLikelyDetailsFragment;

/**
 * Callback that receives the friend users
 *
 */
public final class FriendsCallback implements UserEventCache.UsersCallback {
    /**
     * Fragment for incoming events and dynamic view
     */
    final WDTIsLikelyDetailsFragment fragment;

    /**
     * Reinforces the local field
     * @param isLikelyDetailsFragment fragment to set the fragment
     */
    public FriendsCallback(final
                           WDTIsLikelyDetailsFragment isLikelyDetailsFragment) {
        this.fragment = isLikelyDetailsFragment;
    }

    /**
     * A null result leaves the friend list untouched. clearFriendsLoading runs either way, so
     * the fragment always learns that the request ended.
     */
    @Override
    public void onUsers(final JsonArray users) {
        Logger.end();
        if (users != null) {
            WDTIsLikelyDetailsFragment.setFriends(fragment,
                    WDTIsLikelyFriendSerializer.deserializeArray(users));
            WDTIsLikelyDetailsFragment.refreshAvatarRows(fragment);
        }
        WDTIsLikelyDetailsFragment.clearFriendsLoading(fragment);
    }
}
