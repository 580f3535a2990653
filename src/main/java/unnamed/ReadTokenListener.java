/*
 * Handles a token-read reply. On success it adopts the body's "deviceID" as the client's vendor
 * device ID when one is present, then passes the parsed body to the optional callback. On failure
 * it logs when debug logging is on and passes null with the request's error.
 */
package unnamed;

import com.google.gson.JsonObject;

import android.util.Log;

public final class ReadTokenListener implements PushRequest.ResponseListener {

    final PushClient.ResultCallback callback;
    final PushClient manager;

    public ReadTokenListener(PushClient manager, PushClient.ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public final void onSuccess(byte[] bytes) {
        JsonObject result = JsonUtils.parseObject(bytes);
        String deviceId = null;
        if (result != null) {
            deviceId = JsonUtils.getString(result, "deviceID");
            // Unlike the create listener, a missing or null deviceID leaves the stored ID
            // untouched instead of setting it to null.
            if (deviceId != null) {
                manager.setVendorDeviceId(deviceId);
            }
        }

        if (callback != null) {
            callback.onResult(result, null);
        }
    }

    public final void onFailure(PushRequest request) {

        if (manager.debugLogging) {
            Log.d(manager.logTag, String.format("READ TOKEN ERROR: %s", request.responseMessage));
        }

        if (callback != null) {
            callback.onResult(null, request.error);
        }
    }

}
