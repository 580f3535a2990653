/*
 * Adapts an HTTP response to a PushManager.PushCallback. The callback sees either a parsed JSON
 * object, or an IOException that comes from a bad body or from the failed request.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.io.IOException;

public final class ParsedJsonCallback implements PushRequest.ResponseListener
{

    public ParsedJsonCallback(
        PushManager pushManager, PushManager.PushCallback cb)
    {
        _pushManager = pushManager;
        _cb = cb;
    }

    @Override
    public final void onSuccess(byte[] data)
    {
        // The bytes are decoded with the platform default charset before parsing.
        JsonObject json = JsonUtils.parseObject(new String(data));

        // Unlike JsonCallback, a body that does not parse is reported as an error, not as a null
        // result.
        if (json != null)
        {
            if (_cb != null)
            {
                _cb.onResult(json, null);
            }
        }
        else if (_cb != null)
        {
            _cb.onResult(null, new IOException("Response is not valid JSON."));
        }
    }

    @Override
    public final void onFailure(PushRequest failedRequest)
    {
        if (_cb != null)
        {
            // On failure the result is null and the error is whatever the failed request recorded.
            _cb.onResult(null, failedRequest.error);
        }
    }

    final PushManager                 _pushManager;
    final PushManager.PushCallback _cb;

}
