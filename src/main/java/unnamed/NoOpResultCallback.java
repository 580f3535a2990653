/*
 * Discards every result: _cb is final and set to null in the only constructor, so the forwarding
 * branch never runs.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.io.IOException;

final class NoOpResultCallback implements PushClient.ResultCallback
{

    NoOpResultCallback(PushManager pushManager)
    {
        _pushManager = pushManager;
        _cb = null;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        if (_cb != null)
        {
            _cb.onResult(result, exception);
        }
    }

    final PushManager                     _pushManager;
    final PushManager.PushCallback _cb;

}
