/*
 * Parcelable creator that rebuilds WDTRSSFeedRecordAnimationInfo objects from a Parcel through
 * that class's Parcel constructor, and allocates typed arrays of it when Android unparcels
 * collections.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.valteno.android.common.rss.WDTRSSFeedRecordAnimationInfo;

/**
 * WDTRSSFeedRecordAnimationInfo specific bindings for serializing and deserializing with Parcelables
 */
public final class AnimationInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new WDTRSSFeedRecordAnimationInfo(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new WDTRSSFeedRecordAnimationInfo[size];
	}
}
