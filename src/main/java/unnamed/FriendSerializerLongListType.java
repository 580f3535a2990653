/*
 * Gson type token for ArrayList<Long> that carries the WDTIsLikelyFriendSerializer given to its
 * constructor; the subclass keeps Long as the element type at runtime.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriendSerializer;

import java.util.ArrayList;

public final class FriendSerializerLongListType extends TypeToken<ArrayList<Long>> {

    final WDTIsLikelyFriendSerializer serializer;

	public FriendSerializerLongListType(
			final WDTIsLikelyFriendSerializer serializer) {
		super();
		this.serializer = serializer;
	}
}
