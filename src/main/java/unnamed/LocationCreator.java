/*
 * Parcelable creator that rebuilds WDTMapLocation objects by passing the parcel to the
 * WDTMapLocation(Parcel) constructor, and allocates typed arrays for the framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.valteno.android.common.location.WDTMapLocation;

public final class LocationCreator implements Parcelable.Creator<WDTMapLocation> {

    @Override
    public WDTMapLocation createFromParcel(Parcel in) {
        return new WDTMapLocation(in);
    }

    @Override
    public WDTMapLocation[] newArray(int size) {
        return new WDTMapLocation[size];
    }
}
