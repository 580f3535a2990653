/*
 * Loads the enabled alert types from a push server reply and then redraws the current group. On
 * success the reply's "types" array is converted with Gson into a string list and stored on the
 * fragment; a reply with no "types" entry gives an empty list. A reply with an error changes
 * nothing.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.renvolin.android.islikely.main.fragments.notifications.WDTIsLikelyNotificationSettingDetailsFragment;

import java.io.IOException;
import java.util.ArrayList;

public final class SettingTypesLoadCallback implements PushManager.PushCallback {
    final WDTIsLikelyNotificationSettingDetailsFragment fragment;

    public SettingTypesLoadCallback(WDTIsLikelyNotificationSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public void onResult(JsonObject response, IOException err) {
        if(err == null) {
            JsonArray typesRaw = null;
            JsonElement typeEl =  response.get("types");
            ArrayList<String> enabled = null;
            String typesJson;

            if(typeEl != null) {
                typesRaw = typeEl.getAsJsonArray();
            }

            if(typesRaw != null) {
                typesJson = typesRaw.toString();
                if (typesJson != null) {
                    // A "types" value of ["a","b"] becomes a two-element list holding "a" and "b".
                    enabled = (new Gson()).fromJson(typesJson, (new StringListTypeToken()).getType());
                }
            } else {
                enabled = new ArrayList<String>();
            }

            WDTIsLikelyNotificationSettingDetailsFragment.setEnabledAlerts(fragment, enabled);
            // The redraw happens only once a group has been chosen; the enabled list is stored
            // either way.
            if(WDTIsLikelyNotificationSettingDetailsFragment.getCurrentGroup(fragment) != null) {
                fragment.showGroup(WDTIsLikelyNotificationSettingDetailsFragment.getCurrentGroup(fragment));
            }

        }
    }
}
