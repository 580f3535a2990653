/*
 * Handles the reply to the earlier push client step started by FetchTypesCallback. It then calls
 * createDevice with a SyncLocationsCallback that holds the locations taken from the response that
 * step received.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Second step. On success it sets the device token to the saved ID and creates the device again,
 * passing along the earlier locations. Errors end the chain.
 */
final class RecreateDeviceCallback implements PushClient.ResultCallback
{

    RecreateDeviceCallback(FetchTypesCallback parent,
                                  JsonObject response,
                                  JsonArray types)
    {
        _parent = parent;
        _response = response;
        _types = types;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        if (exception == null)
        {
            // types and locations from the earlier response are re-sent after this
            _parent._pushManager.client.setRegistrationToken(_parent._registrationToken);

            // Gson's getAsJsonArray returns null when the response has no locations member, and
            // that null is passed on as it is.
            JsonArray locations = _response.getAsJsonArray("locations");
            _parent._pushManager.client.createDevice(
                new SyncLocationsCallback(this, locations));
        }
    }

    final FetchTypesCallback _parent;
    final JsonObject   _response;
    final JsonArray    _types;
}
