package unnamed;

import android.location.Location;

import com.valteno.android.common.location.WDTMapLocation;

import java.util.ArrayList;

/**
 * The saved places and the device's latest location.
 */
public final class LocationManager2 {

    private static LocationManager2 instance;

    /** The latest fix from the location service. */
    public Location location;

    public static LocationManager2 getInstance() {
        if (instance == null) {
            instance = new LocationManager2();
        }
        return instance;
    }

    public static ArrayList<WDTMapLocation> getReminderLocations() {
        return WDTMapLocation.decodeAll(PrefsStore.getString("reminderLocations"));
    }

    public void updateLocation(Location location) {
        this.location = location;
    }
}
