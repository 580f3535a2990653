/*
 * Gson type token for ArrayList<WDTIsLikelyFriend>, keeping the element type that erasure would
 * otherwise drop.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;

import java.util.ArrayList;

public final class FriendListType extends
	TypeToken<ArrayList<WDTIsLikelyFriend>> {

	public FriendListType() {
		super();
	}
}
