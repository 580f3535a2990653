package unnamed;

import com.google.gson.JsonObject;

import android.util.Log;

/**
 * Caches the server's type list on the client before reporting the response.
 */
final class ReadTypesCallback implements PushRequest.ResponseListener
{

    ReadTypesCallback(PushClient pushManager, PushClient.ResultCallback cb)
    {
        _pushManager = pushManager;
        _cb = cb;
    }

    @Override
    public final void onSuccess(byte[] data)
    {
        JsonObject json = JsonUtils.parseObject(data);

        // The cached types are replaced with whatever the response holds under "types". An
        // unparseable response leaves the cache as it was.
        if (json != null) {
            _pushManager.pendingTypes = JsonUtils.getArray(json, "types");
        }

        if (_cb != null) {
            _cb.onResult(json, null);
        }
    }

    @Override
    public final void onFailure(PushRequest failedRequest)
    {
        if (_pushManager.debugLogging)
        {
            Log.d(_pushManager.logTag,
                  String.format("READ TYPES ERROR: %s", failedRequest.responseMessage));
        }

        if (_cb != null) {
            _cb.onResult(null, failedRequest.error);
        }
    }

    final PushClient                 _pushManager;
    final PushClient.ResultCallback _cb;

}
