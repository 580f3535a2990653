/*
 * Responds to a failed request whose error is exactly FileNotFoundException by clearing the stored
 * vendor device ID and registering again. Subclasses of that exception, other errors and successes
 * are ignored.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class MissingDeviceIdCallback implements PushClient.ResultCallback
{

    public MissingDeviceIdCallback(PushManager pushManager)
    {
        _pushManager = pushManager;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        if (exception != null &&
            exception.getClass() == FileNotFoundException.class)
        {
            _pushManager.client.setVendorDeviceId(null);
            _pushManager.registerDevice();
        }
    }

    final PushManager _pushManager;

}
