package unnamed;

import java.io.IOException;

/**
 * Second step. On success it sets the device token to the saved ID and creates the device again,
 * passing along the earlier locations. Errors end the chain.
 */
final class FetchLocationsCallback implements PushClient.ResultCallback
{

    FetchLocationsCallback(FetchTypesCallback parent,
                                  abg response,
                                  aba types)
    {
        _parent = parent;
        _response = response;
        _types = types;
    }

    @Override
    public final void onResult(abg result, IOException exception)
    {
        if (exception == null)
        {
            // types and locations from the earlier response are re-sent after this
            _parent._pushManager.client.setDeviceToken(_parent._deviceId);

            aba locations = _response.d("locations");
            _parent._pushManager.client.createDevice(
                new SyncLocationsCallback(this, locations));
        }
    }

    final FetchTypesCallback _parent;
    final abg   _response;
    final aba    _types;
}
