/*
 * Handles a device-update reply and clears the client's in-flight state either way. On success it
 * records a copy of the state that was sent as the last sent state, saves the tile name when the
 * body parses to an object, and passes the result to the optional callback. On failure it logs
 * when debug logging is on and passes the request's error.
 */
package unnamed;

import com.google.gson.JsonObject;

import android.util.Log;

final class UpdateDeviceListener implements PushRequest.ResponseListener {

    final PushClient manager;
    final JsonObject buildState;
    final String tileName;
    final PushClient.ResultCallback callback;

    UpdateDeviceListener(PushClient manager, JsonObject buildState, String tileName, PushClient.ResultCallback callback) {
        this.manager = manager;
        this.buildState = buildState;
        this.tileName = tileName;
        this.callback = callback;
    }

    public final void onSuccess(byte[] bytes) {
        // A copy is stored, so later changes to buildState do not alter the record of what the
        // server received.
        manager.lastSentState = JsonUtils.copyObject(buildState);
        manager.inFlightState = null;
        JsonObject result = JsonUtils.parseObject(bytes);

        if (result != null) {
            PrefsStore.putString(tileName, "PUSH_LAST_TILE");
            PrefsStore.apply();
        }

        if (callback != null) {
            callback.onResult(result, null);
        }

    }

    public final void onFailure(PushRequest request) {

        if (manager.debugLogging) {
            Log.d(manager.logTag, String.format("UPDATE DEVICE ERROR: %s", request.responseMessage));
        }

        // Cleared on failure too, so the field never keeps the state of a finished request.
        manager.inFlightState = null;

        if (callback != null) {
            callback.onResult(null, request.error);
        }
    }

}
