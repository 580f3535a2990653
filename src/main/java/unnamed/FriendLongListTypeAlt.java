/*
 * Gson type token for ArrayList<Long>, carrying the WDTIsLikelyFriend passed in when it is
 * constructed.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;

import java.util.ArrayList;

public final class FriendLongListTypeAlt extends TypeToken<ArrayList<Long>> {
	final WDTIsLikelyFriend friend;
	
	public FriendLongListTypeAlt(final WDTIsLikelyFriend friend) {
		super();
		this.friend = friend;
	}
}
