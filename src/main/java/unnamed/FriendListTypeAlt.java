package unnamed;

import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;

import java.util.ArrayList;

public final class FriendListTypeAlt extends
	afe<ArrayList<WDTIsLikelyFriend>> {

	public FriendListTypeAlt() {
		super();
	}
}
