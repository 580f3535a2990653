/*
 * After a successful step, sends the stored type list again and then every saved location that has
 * both a name and a tile name, each as a request without a callback. On failure nothing is sent.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

final class SyncLocationsCallback implements PushClient.ResultCallback
{

    SyncLocationsCallback(RecreateDeviceCallback parent, JsonArray locations)
    {
        _parent = parent;
        _locations = locations;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        if (exception == null)
        {
            // re-send the types, then the locations (name + tile name)
            _parent._parent._pushManager.client.updateTypes(_parent._types, null);
            if (_locations != null)
            {
                for (int i = 0; i < _locations.size(); i++)
                {
                    // Each element must be a JSON object, or getAsJsonObject throws
                    // IllegalStateException. Only name and tileName are copied; other fields are
                    // dropped.
                    JsonObject location = _locations.get(i).getAsJsonObject();

                    String name = JsonUtils.getString(location, "name");
                    String tileName = JsonUtils.getString(location, "tileName");
                    if (name != null && tileName != null)
                    {
                        JsonObject updateRecord = new JsonObject();

                        updateRecord.addProperty("name", name);
                        updateRecord.addProperty("tileName", tileName);

                        _parent._parent._pushManager.client.createLocation(updateRecord, null);
                    }
                }
            }
        }
    }

    final RecreateDeviceCallback _parent;
    final JsonArray          _locations;

}
