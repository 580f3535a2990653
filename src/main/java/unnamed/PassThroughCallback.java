package unnamed;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Wraps a PushManager.PushCallback as a client ResultCallback, passing every result and exception
 * through untouched.
 */
public final class PassThroughCallback implements PushClient.ResultCallback
{

    public PassThroughCallback(PushManager pushManager, PushManager.PushCallback cb)
    {
        _pushManager = pushManager;
        _cb = cb;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        // Skips the call when no callback was given.
        if (_cb != null)
        {
            _cb.onResult(result, exception);
        }
    }

    final PushManager                     _pushManager;
    final PushManager.PushCallback _cb;

}
