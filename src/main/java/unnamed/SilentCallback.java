package unnamed;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Ignores every result: _cb is final and set to null in the only constructor, so nothing is ever
 * forwarded.
 */
final class SilentCallback implements PushClient.ResultCallback
{

    SilentCallback(PushManager pushManager)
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
