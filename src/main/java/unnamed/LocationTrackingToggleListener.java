/*
 * Stores the location-tracking switch state in prefs under "locationTrackingEnabled", then passes
 * the main activity's current location to SavedPlacesManager.updateLocation. The flag is written
 * and applied before updateLocation runs.
 */
package unnamed;

import android.widget.CompoundButton;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.main.fragments.notifications.WDTIsLikelyNotificationSettingListFragment;

public final class LocationTrackingToggleListener implements CompoundButton.OnCheckedChangeListener {
    final WDTIsLikelyNotificationSettingListFragment fragment;

    public LocationTrackingToggleListener(WDTIsLikelyNotificationSettingListFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PrefsStore.putBoolean(isChecked, "locationTrackingEnabled");
        PrefsStore.apply();
        IsLikelyMainActivity homeActivity = (IsLikelyMainActivity)fragment.getActivity();
        SavedPlacesManager.getInstance().updateLocation(homeActivity.location);
    }
}
