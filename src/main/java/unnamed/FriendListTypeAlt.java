/*
 * A second Gson type token for ArrayList<WDTIsLikelyFriend>; the subclass keeps the generic
 * element type at runtime.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;

import java.util.ArrayList;

public final class FriendListTypeAlt extends
	TypeToken<ArrayList<WDTIsLikelyFriend>> {

	public FriendListTypeAlt() {
		super();
	}
}
