/*
 * Gson type token for ArrayList<Long> that also holds the WDTIsLikelyFriend reference given to its
 * constructor.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;

import java.util.ArrayList;

public final class FriendLongListType extends TypeToken<ArrayList<Long>> {

	final WDTIsLikelyFriend friend;
	
	public FriendLongListType(final WDTIsLikelyFriend friend) {
		super();
		this.friend = friend;
	}
}
