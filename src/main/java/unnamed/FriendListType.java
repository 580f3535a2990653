package unnamed;

import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;

import java.util.ArrayList;

public final class FriendListType extends
	afe<ArrayList<WDTIsLikelyFriend>> {

	public FriendListType() {
		super();
	}
}
