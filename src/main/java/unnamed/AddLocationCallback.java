/*
 * Second step of adding a location. It receives the device's current location list, and if there
 * is room it creates the new location, with AddLocationResultCallback relaying the outcome;
 * otherwise it reports an error to the caller's callback itself.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

public final class AddLocationCallback implements PushClient.ResultCallback
{

    public AddLocationCallback(PushManager pushManager, JsonObject location, PushManager.PushCallback cb)
    {
        _pushManager = pushManager;
        _location = location;
        _cb = cb;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        if (exception == null)
        {
            JsonArray locations = JsonUtils.getArray(result, "locations");

            // A missing "locations" array is treated as over quota as well. For example, 4
            // existing entries lead to a create request, while 5 or more, or no readable array,
            // give the quota error along with the original result.
            if (locations != null && locations.size() < 5)
            {
                _pushManager.client.createLocation(_location, new AddLocationResultCallback(this));
            }
            else
            {
                if (_cb != null) {
                    _cb.onResult(result, new IOException("Location quota exceeded."));
                }
            }
        }
        else
        {
            if (_cb != null) {
                _cb.onResult(result, exception);
            }
        }
    }

    final PushManager                     _pushManager;
    final JsonObject                  _location;
    final PushManager.PushCallback _cb;

}
