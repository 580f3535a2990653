/*
 * Back tap on the notification setting details screen: gets the fragment's back listener and calls
 * its onBackPressed, doing nothing when none is set.
 */
package unnamed;

import android.view.View;

import com.renvolin.android.islikely.main.fragments.notifications.WDTIsLikelyNotificationSettingDetailsFragment;

public final class SettingDetailsClickListener implements View.OnClickListener {
    final WDTIsLikelyNotificationSettingDetailsFragment fragment;

    public SettingDetailsClickListener(WDTIsLikelyNotificationSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if(WDTIsLikelyNotificationSettingDetailsFragment.getBackListener(fragment) != null) {
            WDTIsLikelyNotificationSettingDetailsFragment.getBackListener(fragment).onBackPressed();
        }
    }
}
