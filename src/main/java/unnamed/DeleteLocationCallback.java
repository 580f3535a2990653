/*
 * Adapts a delete-location request to a ResultCallback. Success gives the parsed JSON and no
 * error; failure gives a null result and the request's error.
 */
package unnamed;

import com.google.gson.JsonObject;

import android.util.Log;

public final class DeleteLocationCallback implements PushRequest.ResponseListener
{

    public DeleteLocationCallback(PushClient client, PushClient.ResultCallback cb)
    {
        _pushClient = client;
        _cb = cb;
    }

    @Override
    public final void onSuccess(byte[] data)
    {
        // Success is not logged, unlike failure. Whatever parseObject returns is passed on, even
        // when the body did not parse.
        JsonObject json = JsonUtils.parseObject(data);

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
                  String.format("DELETE LOCATION ERROR: %s", failedRequest.responseMessage));
        }

        if (_cb != null) {
            _cb.onResult(null, failedRequest.error);
        }
    }

    final PushClient                 _pushClient;
    final PushClient.ResultCallback _cb;

}
