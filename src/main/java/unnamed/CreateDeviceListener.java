/*
 * Handles the reply to a device-creation request. On success it parses the body, stores the
 * returned "id" as the client's vendor device ID and saves the tile name, then hands the parsed
 * object to the optional callback. On failure it logs the server message when debug logging is on
 * and passes the request's error instead.
 */
package unnamed;

import com.google.gson.JsonObject;

import android.util.Log;

final class CreateDeviceListener implements PushRequest.ResponseListener {


    final PushClient manager;
    final String tileName;
    final PushClient.ResultCallback callback;

    CreateDeviceListener(PushClient manager,String tileName, PushClient.ResultCallback callback) {
        this.manager = manager;
        this.tileName = tileName;
        this.callback = callback;
    }

    public final void onSuccess(byte[] bytes) {
        JsonObject result = JsonUtils.parseObject(bytes);
        String deviceId = null;
        // A body that does not parse to a JSON object skips both stores, yet the callback still
        // runs with a null result and no error.
        if (result != null) {
            // If "id" is missing or JSON null, setVendorDeviceId still receives null.
            deviceId = JsonUtils.getString(result, "id");
            manager.setVendorDeviceId(deviceId);

            PrefsStore.putString(tileName, "PUSH_LAST_TILE");
            PrefsStore.apply();
        }

        if (callback != null) {
            callback.onResult(result, null);
        }
    }

    public final void onFailure(PushRequest request) {
        if (this.manager.debugLogging) {
            Log.d(this.manager.logTag, String.format("CREATE DEVICE ERROR: %s", request.responseMessage));
        }

        if (callback != null) {
            callback.onResult(null, request.error);
        }
    }

}
