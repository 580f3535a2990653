/*
 * Item tap in the notification setting list. It marks the tapped entry of the fragment's items
 * array as selected, then passes the same string to the item listener if one is set. position
 * indexes the array directly, so the list must show the items in array order.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.renvolin.android.islikely.main.fragments.notifications.WDTIsLikelyNotificationSettingListFragment;

public final class SettingListItemClickListener implements AdapterView.OnItemClickListener {

    final WDTIsLikelyNotificationSettingListFragment fragment;

    public SettingListItemClickListener(WDTIsLikelyNotificationSettingListFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        WDTIsLikelyNotificationSettingListFragment.setSelected(fragment, WDTIsLikelyNotificationSettingListFragment.getItems(fragment)[position]);

        String selectedItem = WDTIsLikelyNotificationSettingListFragment.getItems(fragment)[position];
        Logger.log();
        if(WDTIsLikelyNotificationSettingListFragment.getItemListener(fragment) != null) {
            WDTIsLikelyNotificationSettingListFragment.getItemListener(fragment).onItemSelected(selectedItem);
        }
    }
}
