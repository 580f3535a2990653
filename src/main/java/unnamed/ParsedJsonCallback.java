package unnamed;

import com.google.gson.JsonObject;

public final class ParsedJsonCallback implements HttpRequest3.ResponseListener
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
        // The body is decoded with the platform default charset.
        JsonObject json = JsonUtils.parseObject(new String(data));

        // Unlike JsonCallback, a body that does not parse reaches no one, because the callback is
        // not called at all.
        if (json != null)
        {
            if (_cb != null)
            {
                _cb.onResult(json, null);
            }
        }
    }

    @Override
    public final void onFailure(HttpRequest3 failedRequest)
    {
        if (_cb != null)
        {
            _cb.onResult(null, failedRequest.error);
        }
    }

    final PushManager                 _pushManager;
    final PushManager.PushCallback _cb;

}
