/*
 * Stores the vendor device ID from the server's reply on the client, and starts device
 * registration again when the request failed.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.io.IOException;

public final class DeviceIdCallback implements PushClient.ResultCallback
{

    public DeviceIdCallback(PushManager pushManager)
    {
        _pushManager = pushManager;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        if (exception == null)
        {
            String deviceID = JsonUtils.getString(result, "deviceID");

            // A reply without "deviceID" leaves the stored ID as it was and does not trigger
            // registration.
            if (deviceID != null)
            {
                _pushManager.client.setVendorDeviceId(deviceID);
            }
        }
        else
        {
            _pushManager.registerDevice();
        }
    }

    final PushManager _pushManager;

}
