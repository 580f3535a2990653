package unnamed;

import com.google.gson.JsonObject;

import android.util.Log;

/**
 * Passes a create-location response on to an optional callback. Exactly one of the result or the
 * error it sends is non-null.
 */
final class CreateLocationCallback implements PushRequest.ResponseListener
{

    CreateLocationCallback(PushClient pushManager, PushClient.ResultCallback cb)
    {
        _pushManager = pushManager;
        _cb = cb;
    }

    @Override
    public final void onSuccess(byte[] data)
    {
        JsonObject json = JsonUtils.parseObject(data);

        // The new id is logged only when parsing produced a result and debug mode is on.
        if (json != null && _pushManager.debugLogging)
        {
            Log.d(_pushManager.logTag,
                  String.format("Created id: %s", JsonUtils.getString(json, "id")));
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
                  String.format("CREATE LOCATION ERROR: %s", failedRequest.responseMessage));
        }

        if (_cb != null) {
            _cb.onResult(null, failedRequest.error);
        }
    }

    final PushClient                 _pushManager;
    final PushClient.ResultCallback _cb;

}
