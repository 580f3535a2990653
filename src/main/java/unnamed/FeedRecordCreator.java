package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.valteno.android.common.rss.WDTRSSFeedRecord;

/**
 * WDTRSSFeedRecord specific bindings for serializing and deserializing with Parcelables
 */
public final class FeedRecordCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		// The record's Parcel constructor must read fields in the order they were written.
		return new WDTRSSFeedRecord(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new WDTRSSFeedRecord[size];
	}
}
