package unnamed;

import java.io.IOException;

/**
 * First step of a chain: keeps this response and its "types", then calls deleteDevice. Errors end
 * the chain silently.
 */
final class FetchTypesCallback implements PushClient.ResultCallback
{

    FetchTypesCallback(PushManager pushManager, String deviceId)
    {
        _pushManager = pushManager;
        _deviceId = deviceId;
    }

    @Override
    public final void onResult(abg result, IOException exception)
    {
        if (exception == null)
        {
            final abg response = result;
            final aba types = result.d("types");

            _pushManager.client.deleteDevice(
                new FetchLocationsCallback(this, response, types));
        }
    }

    final PushManager _pushManager;
    final String      _deviceId;
}
