/*
 * Adapts a read-locations request to a ResultCallback. Success gives the parsed JSON and no error;
 * failure gives a null result and the request's error.
 */
package unnamed;

import com.google.gson.JsonObject;

import android.util.Log;

final class ReadLocationsCallback implements PushRequest.ResponseListener
{

    ReadLocationsCallback(PushClient pushClient, PushClient.ResultCallback cb)
    {
        _pushClient = pushClient;
        _cb = cb;
    }

    @Override
    public final void onSuccess(byte[] data)
    {
        // When debugLogging is set, success and failure are both logged under the client's logTag,
        // and a failure also logs the response message.
        if (_pushClient.debugLogging)
        {
            Log.d(_pushClient.logTag,
                  "readLocations success");
        }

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
                  String.format("readLocations error: %s", failedRequest.responseMessage));
        }

        if (_cb != null) {
            _cb.onResult(null, failedRequest.error);
        }
    }

    final PushClient                 _pushClient;
    final PushClient.ResultCallback _cb;

}
