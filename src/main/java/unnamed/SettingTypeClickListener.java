/*
 * Toggles a notification alert type when its row is tapped and sends the whole enabled list to the
 * push server. The key at the row's position is added to or removed from the fragment's enabled
 * list, and the row's check mark is swapped for a progress indicator. The list is then turned into
 * a JSON array and sent through updateTypes, and SettingSaveCallback, wrapped in a
 * ForwardingCallback, handles the reply.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import android.view.View;
import android.widget.AdapterView;

import com.renvolin.android.islikely.main.fragments.notifications.WDTIsLikelyNotificationSettingDetailsFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class SettingTypeClickListener implements AdapterView.OnItemClickListener {
    final WDTIsLikelyNotificationSettingDetailsFragment fragment;

    public SettingTypeClickListener(WDTIsLikelyNotificationSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        String key = WDTIsLikelyNotificationSettingDetailsFragment.getAlertKeys(fragment).get(position);
        WDTIsLikelyNotificationSettingDetailsFragment.ViewHolder holder = (WDTIsLikelyNotificationSettingDetailsFragment.ViewHolder) view.getTag();

        // A key that is present is removed and an absent one is added, so two taps return the row
        // to where it started.
        if(WDTIsLikelyNotificationSettingDetailsFragment.getEnabledAlerts(fragment).contains(key)) {
            WDTIsLikelyNotificationSettingDetailsFragment.getEnabledAlerts(fragment).remove(key);
        } else {
            WDTIsLikelyNotificationSettingDetailsFragment.getEnabledAlerts(fragment).add(key);
        }

        holder.check.setVisibility(View.INVISIBLE);
        holder.progress.setVisibility(View.VISIBLE);

        ArrayList<String> target = WDTIsLikelyNotificationSettingDetailsFragment.getEnabledAlerts(fragment);
        JsonArray types = null;
        // A null enabled list is sent as a null types array.
        if (target == null) {
            types = null;
        } else {
            Type type = (new StringListTypeToken()).getType();
            Gson gson = new Gson();
            // Gson writes the list as a JSON string, which is parsed back to get a JsonArray; a
            // list of "a" and "b" becomes ["a","b"].
            types = JsonTreeUtils.parseElement(gson.toJson(target, type)).getAsJsonArray();
        }

        PushManager pushManager = PushManager.getInstance();
        SettingSaveCallback saveCallback = new SettingSaveCallback(this);
        pushManager.client.updateTypes(types, new ForwardingCallback(pushManager, saveCallback));
    }
}
