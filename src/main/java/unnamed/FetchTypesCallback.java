/*
 * On a successful fetch, keeps the reply's "types" array and deletes the device, passing the full
 * reply and the types to the callback that runs after the deletion. A failed fetch stops the
 * chain.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

final class FetchTypesCallback implements PushClient.ResultCallback
{

    FetchTypesCallback(PushManager pushManager, String registrationToken)
    {
        _pushManager = pushManager;
        _registrationToken = registrationToken;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        if (exception == null)
        {
            // The result must be non-null here; a value that is not an array makes Gson's cast
            // fail.
            final JsonArray types = result.getAsJsonArray("types");

            _pushManager.client.deleteDevice(
                new RecreateDeviceCallback(this, result, types));
        }
    }

    final PushManager _pushManager;
    final String      _registrationToken;
}
