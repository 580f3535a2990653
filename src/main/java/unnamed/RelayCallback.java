package unnamed;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Turns a PushManager.PushCallback into a PushClient.ResultCallback, relaying each result and
 * exception unchanged.
 */
public final class RelayCallback implements PushClient.ResultCallback
{

    public RelayCallback(PushManager pushManager, PushManager.PushCallback cb)
    {
        _pushManager = pushManager;
        _cb = cb;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        // When no callback was supplied, the outcome is dropped.
        if (_cb != null)
        {
            _cb.onResult(result, exception);
        }
    }

    final PushManager                     _pushManager;
    final PushManager.PushCallback _cb;

}
