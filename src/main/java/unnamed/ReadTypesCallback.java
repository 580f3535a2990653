/*
 * Handles a read-types reply by caching its "types" array on the client as pendingTypes, then
 * reporting the outcome to the optional ResultCallback.
 */
package unnamed;

import com.google.gson.JsonObject;

import android.util.Log;

final class ReadTypesCallback implements PushRequest.ResponseListener
{

    ReadTypesCallback(PushClient pushClient, PushClient.ResultCallback cb)
    {
        _pushClient = pushClient;
        _cb = cb;
    }

    @Override
    public final void onSuccess(byte[] data)
    {
        JsonObject json = JsonUtils.parseObject(data);

        // A body that does not parse leaves pendingTypes as it was. Otherwise pendingTypes is
        // overwritten before the callback runs, so the callback already sees the new value.
        if (json != null) {
            _pushClient.pendingTypes = JsonUtils.getArray(json, "types");
        }

        if (_cb != null) {
            _cb.onResult(json, null);
        }
    }

    @Override
    public final void onFailure(PushRequest failedRequest)
    {
        if (_pushClient.debugLogging)
        {
            Log.d(_pushClient.logTag,
                  String.format("READ TYPES ERROR: %s", failedRequest.responseMessage));
        }

        if (_cb != null) {
            _cb.onResult(null, failedRequest.error);
        }
    }

    final PushClient                 _pushClient;
    final PushClient.ResultCallback _cb;

}
