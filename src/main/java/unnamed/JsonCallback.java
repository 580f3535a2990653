/*
 * Adapts an HTTP response to a PushManager.PushCallback. Success gives the parsed JSON and no
 * error; failure gives a null result and the request's error.
 */
package unnamed;

import com.google.gson.JsonObject;

public final class JsonCallback implements PushRequest.ResponseListener
{

    public JsonCallback(PushManager pushManager, PushManager.PushCallback cb)
    {
        _pushManager = pushManager;
        _cb = cb;
    }

    @Override
    public final void onSuccess(byte[] data)
    {
        // The bytes are decoded with the platform default charset; a body that does not parse
        // still counts as success.
        JsonObject json = JsonUtils.parseObject(new String(data));

        if (_cb != null) {
            _cb.onResult(json, null);
        }
    }

    @Override
    public final void onFailure(PushRequest failedRequest)
    {
        if (_cb != null) {
            _cb.onResult(null, failedRequest.error);
        }
    }

    final PushManager                     _pushManager;
    final PushManager.PushCallback _cb;

}
