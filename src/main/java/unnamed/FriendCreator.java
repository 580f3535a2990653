/*
 * Parcelable creator that rebuilds WDTIsLikelyFriend objects from a Parcel and makes typed arrays
 * of them for Android unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;

public final class FriendCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new WDTIsLikelyFriend(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new WDTIsLikelyFriend[size];
	}

}
