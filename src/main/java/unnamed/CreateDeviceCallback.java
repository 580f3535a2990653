/*
 * Handles the result of creating the device record. On success it sends the data source's type
 * names and then its location entries, each as a request without a callback. On failure it
 * schedules PushManager.retryTask on the main thread and doubles the delay for the next failure.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

final class CreateDeviceCallback implements PushManager.PushCallback
{

    CreateDeviceCallback(PushManager pushManager)
    {
        _pushManager = pushManager;
    }

    @Override
    public final void onResult(JsonObject result, IOException exception)
    {
        if (exception == null)
        {
            // get types from the data provider, if one is set
            List<String> types = _pushManager.dataSource == null ? null : _pushManager.dataSource.getNames();

            if (types != null)
            {
                // update the types
                TypeToken<List<String>> typeListToken = new StringListTypeToken2(this);
                Type typeListType = typeListToken.getType();
                JsonArray typesArray = (types == null) ? null
                    : JsonUtils.parseElement(new Gson().toJson(types, typeListType)).getAsJsonArray();
                _pushManager.client.updateTypes(typesArray, null);

                // get locations from the data provider
                List<HashMap<String, Object>> locationList = _pushManager.dataSource.getLocationEntries();

                for (HashMap<String, Object> locRecord : locationList)
                {
                    String name = (String) locRecord.get("name");
                    String tileName = (String) locRecord.get("tileName");
                    // Each entry needs a String "name" and either a String "tileName" or a LatLng
                    // under "location". Other value types throw ClassCastException, and a missing
                    // tile name with no LatLng fails inside encodeLatLng.
                    LatLng latLng = (LatLng) locRecord.get("location");
                    if (tileName == null)
                    {
                        tileName = LocationEncoder.encodeLatLng(latLng);
                    }
                    if (name != null && tileName != null)
                    {
                        JsonObject location = new JsonObject();
                        location.addProperty("name", name);
                        location.addProperty("tileName", tileName);
                        // create the location
                        _pushManager.client.createLocation(location, null);
                    }
                }
            }
        }
        else
        {
            Log.d("WDTPushManager", "Create device failed, will retry in 30 seconds.");
            PushUtils.getMainHandler().postDelayed(
                _pushManager.retryTask, _pushManager.retryDelayMillis);
            // The delay is doubled after posting, so the retry just scheduled uses the old value:
            // e.g. 30000 ms now, then 60000 ms and 120000 ms on later failures.
            _pushManager.retryDelayMillis = _pushManager.retryDelayMillis * 2;
        }
    }

    final PushManager _pushManager;

}
