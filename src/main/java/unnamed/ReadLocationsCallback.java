package unnamed;

import com.google.gson.JsonObject;

import android.util.Log;

/**
 * Relays a read-locations response. The parsed result goes to the callback even when parsing
 * yields null, and the error is then null.
 */
final class ReadLocationsCallback implements PushRequest.ResponseListener
{

    ReadLocationsCallback(PushClient pushManager, PushClient.ResultCallback cb)
    {
        _pushManager = pushManager;
        _cb = cb;
    }

    @Override
    public final void onSuccess(byte[] data)
    {
        if (_pushManager.debugLogging)
        {
            Log.d(_pushManager.logTag,
                  String.format("readLocations success"));
        }

        JsonObject json = JsonUtils.parseObject(data);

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
                  String.format("readLocations error: %s", failedRequest.responseMessage));
        }

        // On failure the callback gets a null result and the request's error.
        if (_cb != null) {
            _cb.onResult(null, failedRequest.error);
        }
    }

    final PushClient                 _pushManager;
    final PushClient.ResultCallback _cb;

}
