/*
 * Handles the reply to saving alert types on the server. A failure shows a short toast. In every
 * case the adapter is refreshed, and the enabled list it draws from already holds the toggled
 * value even when the save failed.
 */
package unnamed;

import com.google.gson.JsonObject;

import android.widget.Toast;

import java.io.IOException;

final class SettingSaveCallback implements PushManager.PushCallback {
    final SettingTypeClickListener parent;

    SettingSaveCallback(SettingTypeClickListener parent) {
        this.parent = parent;
    }

    public void onResult(JsonObject response, IOException err) {
        if(err != null) {
            Logger.log();
            Toast errMsg = Toast.makeText(parent.fragment.getActivity(), "Could not be saved on server", Toast.LENGTH_SHORT);
            errMsg.show();
        }
        parent.fragment.adapter.notifyDataSetChanged();
    }
}
