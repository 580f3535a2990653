/*
 * Turns the HTTP outcome of a create-location request into a ResultCallback call. Success gives
 * the parsed JSON and no error; failure gives a null result and the request's error. Logging
 * happens only when the client's debugLogging is set.
 */
package unnamed;

import com.google.gson.JsonObject;

import android.util.Log;

final class CreateLocationCallback implements PushRequest.ResponseListener
{

    CreateLocationCallback(PushClient pushClient, PushClient.ResultCallback cb)
    {
        _pushClient = pushClient;
        _cb = cb;
    }

    @Override
    public final void onSuccess(byte[] data)
    {
        // If parsing yields null, the id log is skipped, but the callback is still called as a
        // success with that null result.
        JsonObject json = JsonUtils.parseObject(data);

        if (json != null && _pushClient.debugLogging)
        {
            Log.d(_pushClient.logTag,
                  String.format("Created id: %s", JsonUtils.getString(json, "id")));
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
                  String.format("CREATE LOCATION ERROR: %s", failedRequest.responseMessage));
        }

        if (_cb != null) {
            _cb.onResult(null, failedRequest.error);
        }
    }

    final PushClient                 _pushClient;
    final PushClient.ResultCallback _cb;

}
