package unnamed;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Bridges the client's ResultCallback to a PushManager.PushCallback, passing result and exception
 * on unchanged.
 */
public final class ForwardingCallback implements PushClient.ResultCallback
{

    public ForwardingCallback(PushManager pushManager, PushManager.PushCallback cb)
    {
        _pushManager = pushManager;
        _cb = cb;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        // With no callback supplied, the outcome is silently dropped.
        if (_cb != null)
        {
            _cb.onResult(result, exception);
        }
    }

    final PushManager                     _pushManager;
    final PushManager.PushCallback _cb;

}
