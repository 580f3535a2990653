/*
 * Handles the reply to a types update. When the server answers with apiVersion "1.0", the types
 * that were sent become the client's pendingTypes. The parsed reply, or on failure the request's
 * error, then goes to the optional ResultCallback.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.util.Log;

final class UpdateTypesCallback implements PushRequest.ResponseListener
{

    UpdateTypesCallback(PushClient client,
                               JsonArray types,
                               PushClient.ResultCallback cb)
    {
        _pushClient = client;
        _types = types;
        _cb = cb;
    }

    @Override
    public final void onSuccess(byte[] data)
    {
        JsonObject json = JsonUtils.parseObject(data);

        if (json != null) {
            // E.g. a reply {"apiVersion":"1.0"} stores _types. A "2.0" reply, a missing version or
            // a body that does not parse leaves pendingTypes unchanged but is still reported as
            // success.
            if ("1.0".equals(JsonUtils.getString(json, "apiVersion")))
            {
                _pushClient.pendingTypes = _types;
            }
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
                  String.format("UPDATE TYPES ERROR: %s", failedRequest.responseMessage));
        }

        if (_cb != null) {
            _cb.onResult(null, failedRequest.error);
        }
    }

    final PushClient                 _pushClient;
    final JsonArray _types;
    final PushClient.ResultCallback _cb;

}
