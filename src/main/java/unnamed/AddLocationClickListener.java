/*
 * Handles the add-location screen's buttons: saving the marker's position under the typed name,
 * cancelling, or starting a search. A new location goes one of two ways. When SavedPlacesManager
 * is enabled, it goes out through the push task queue as a JSON create task. Otherwise it is
 * appended to the encoded list kept in PrefsStore under "savedLocations", and the manager is told
 * to reload. The fragment's mapFragment, searchField and listener are read at click time, so they
 * must be set before any click.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.renvolin.android.islikely.R;
import com.valteno.android.common.location.WDTMapLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

final class AddLocationClickListener implements View.OnClickListener {

    final AddLocationFragment fragment;

    AddLocationClickListener(AddLocationFragment addLocationFragment) {
        super();
        this.fragment = addLocationFragment;
    }

    /**
     * Saves newLoc by the path that locMgr.enabled selects; on both paths a location whose
     * category is empty first gets one encoded from its coordinates.
     */
    private void handleLocationAdded(WDTMapLocation newLoc) {
        SavedPlacesManager locMgr = SavedPlacesManager.getInstance();
        if (newLoc.category.equals("")) {
            newLoc.category = LocationEncoder.encodeCoordinates(newLoc.getLatitude(), newLoc.getLongitude());
        }

        if (locMgr.enabled) {
            HashMap<String, Object> addMap = new HashMap<>();
            addMap.put("name", newLoc.name);
            addMap.put("location", new LatLng(newLoc.getLatitude(), newLoc.getLongitude()));
            // Gson turns the map into a JSON tree, so the LatLng becomes a nested "location"
            // object, which is read back into a LatLng a few lines below.
            JsonObject obj2 = new Gson().toJsonTree(addMap, new MapTypeToken().getType()).getAsJsonObject();
            PushManager pushManager = PushManager.getInstance();
            PushManager.PushCallback callback = new LocationsRetryCallback(locMgr);
            String tileName = JsonUtils.getString(obj2, "tileName");
            JsonElement locEl = obj2.get("location");
            LatLng latLng = new Gson().fromJson(locEl, LatLng.class);

            // The tile name comes from a "tileName" key when the JSON has one, and otherwise from
            // encoding the LatLng.
            if (tileName == null) {
                tileName = LocationEncoder.encodeLatLng(latLng);
            }

            // With no tile name, the callback gets an IOException and no task is queued.
            if (tileName == null) {
                callback.onResult(null, new IOException("Missing location keys, cannot be created"));
                return;
            }

            // The payload that is queued holds the name and tileName; the raw location object is
            // taken out.
            obj2 = JsonUtils.copyObject(obj2);
            obj2.remove("location");

            if (tileName != null) {
                if (obj2.has("tileName")) {
                    obj2.remove("tileName");
                }
                obj2.addProperty("tileName", tileName);
            }

            pushManager.taskQueue.enqueue(new CreateLocationTask(pushManager, obj2, callback));
        } else {
            // Decodes the saved list, appends, re-encodes and stores it. There is no duplicate
            // check, so saving the same place twice stores two entries; the manager reloads only
            // after apply.
            ArrayList<WDTMapLocation> locArray = WDTMapLocation.decodeAll(PrefsStore.getString("savedLocations"));
            locArray.add(newLoc);
            String encodedLocs = WDTMapLocation.encodeAll(locArray);
            PrefsStore.putString(encodedLocs, "savedLocations");
            PrefsStore.apply();
            locMgr.refreshLocations();
        }
    }

    @Override public void onClick(View view) {
        WDTMapLocation newLoc;
        LatLng latLng;

        switch (view.getId()) {
            case R.id.add_location_button:
                LocationMapFragment mapFrag = fragment.mapFragment;

                // A LatLng is required to add a location
                latLng = mapFrag.marker != null ? mapFrag.marker.getPosition() : null;

                // Without a marker nothing is saved, yet the keyboard is still hidden and onAdded
                // still fires.
                if (latLng != null) {
                    String locName = fragment.searchField.getText().toString();
                    newLoc = WDTMapLocation.fromLatLng(locName, latLng);
                    handleLocationAdded(newLoc);
                }

                KeyboardUtils.hide(fragment.searchField);
                fragment.listener.onAdded();
                break;

            case R.id.add_location_cancel_button:
                KeyboardUtils.hide(fragment.searchField);
                fragment.listener.onCancel();
                break;

            case R.id.add_location_search_button:
                AddLocationFragment.startSearch(fragment);
                break;
            default:
                break;
        }
    }
}
