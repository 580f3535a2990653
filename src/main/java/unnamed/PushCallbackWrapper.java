package unnamed;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Adapts a PushManager.PushCallback to the client's ResultCallback interface, with results and
 * errors passed on unchanged.
 */
final class PushCallbackWrapper implements PushClient.ResultCallback
{

    PushCallbackWrapper(PushManager pushManager, PushManager.PushCallback cb)
    {
        _pushManager = pushManager;
        _cb = cb;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        // Nothing happens if the callback is null.
        if (_cb != null)
        {
            _cb.onResult(result, exception);
        }
    }

    final PushManager                     _pushManager;
    final PushManager.PushCallback _cb;

}
