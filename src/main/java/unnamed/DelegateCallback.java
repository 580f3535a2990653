/*
 * Adapts a PushManager.PushCallback to PushClient.ResultCallback, passing each result and
 * exception on unchanged.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.io.IOException;

public final class DelegateCallback implements PushClient.ResultCallback
{

    public DelegateCallback(PushManager pushManager, PushManager.PushCallback cb)
    {
        _pushManager = pushManager;
        _cb = cb;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        // A null callback is allowed; the outcome is then dropped without error.
        if (_cb != null)
        {
            _cb.onResult(result, exception);
        }
    }

    final PushManager                     _pushManager;
    final PushManager.PushCallback _cb;

}
