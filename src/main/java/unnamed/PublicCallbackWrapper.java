/*
 * Exposes a PushManager.PushCallback as a PushClient.ResultCallback, handing on each result and
 * exception as received.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.io.IOException;

public final class PublicCallbackWrapper implements PushClient.ResultCallback
{

    public PublicCallbackWrapper(PushManager pushManager, PushManager.PushCallback cb)
    {
        _pushManager = pushManager;
        _cb = cb;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        // A null callback means the outcome is ignored.
        if (_cb != null)
        {
            _cb.onResult(result, exception);
        }
    }

    final PushManager                     _pushManager;
    final PushManager.PushCallback _cb;

}
