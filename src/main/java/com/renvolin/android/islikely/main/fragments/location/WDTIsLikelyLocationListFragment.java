package com.renvolin.android.islikely.main.fragments.location;

import android.app.ListFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.valteno.android.common.location.WDTMapLocation;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.PrefsStore;
import unnamed.DeleteLocationCallback;
import unnamed.ExtraKeys;
import unnamed.PushRequest;
import unnamed.ItemViewBinder;
import unnamed.LocationItemAdapter;
import unnamed.LocationLongClickListener;
import unnamed.SavedPlacesManager;
import unnamed.LocationsRetryCallback;
import unnamed.Logger;
import unnamed.PublicCallbackWrapper;
import unnamed.PushManager;
import unnamed.PushClient;
import unnamed.PushUtils;
import unnamed.ReminderScheduler;

/**
 * Saved locations, with the device location first and an add row last. Each row is a map with keys
 * locationName, latitude, longitude, tileName and targetId.
 */
public class WDTIsLikelyLocationListFragment extends ListFragment implements ItemViewBinder {

    // Listener for location selection and add requests
    public interface LocationSelectionListener {
        void onAddLocationRequested();
        void onLocationSelected(WDTMapLocation mapLocation);
    }

    // Receives location change notifications
    final class LocationChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the locations-changed action triggers a reload.
            if(intent.getAction().equals(ExtraKeys.key("locationsChanged"))) {
                reloadLocations();
            }
        }
    }

    private static String addNewLabel = "Add New Location";
    /**
     * Compared against WDTMapLocation.name as well as row text, so the device location must carry
     * exactly this name.
     */
    public static String currentLocationLabel = "Current Location";

    public LocationSelectionListener listener;
    private ArrayList<HashMap<String, Object>> locationItems;
    private float defaultTextSize = 0;

    private LocationChangeReceiver locationChangeReceiver;
    public HashMap <String, Object> pendingItem = null;
    private AdapterView.OnItemLongClickListener longClickListener = new LocationLongClickListener(this);

    public static ArrayList getLocationItems(WDTIsLikelyLocationListFragment instance) {
        return instance.locationItems;
    }

    public static String getAddNewLabel() {
        return addNewLabel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Indicate that only one item can be selected at a time
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        getListView().setOnItemLongClickListener(longClickListener);

        // Create array for location items
        locationItems = new ArrayList<HashMap<String, Object>>();

        // Create location change notification receiver
        locationChangeReceiver = new LocationChangeReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = getResources();
        // Base size in pixels; bindItemView scales each row from it.
        defaultTextSize = res.getDimensionPixelSize(R.dimen.HG_Text_Size_MediumLarge);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set up receiver for location change notifications
        IntentFilter filter = new IntentFilter(ExtraKeys.key("locationsChanged"));
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        // Registered in onStart and released in onStop, so reloads happen only while the fragment
        // is started.
        manager.registerReceiver(locationChangeReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Release our locations changed receiver
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.unregisterReceiver(locationChangeReceiver);
    }

    public final void reloadLocations() {
        // Get saved locations
        ArrayList<WDTMapLocation> locationList = SavedPlacesManager.getSavedLocations();

        // If no saved list comes back, the previous items are kept and only the adapter is
        // rebuilt.
        if(locationList != null) {
            // Clear out location item list
            locationItems = new ArrayList<HashMap<String, Object>>();

            // Add current device location if we have one
            WDTMapLocation currentLocation = ((IsLikelyMainActivity)getActivity()).getCurrentLocation();
            // The device location row goes first, with empty tileName and targetId.
            if(currentLocation != null) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("locationName", currentLocation.name);
                map.put("latitude", currentLocation.getLatitude());
                map.put("longitude", currentLocation.getLongitude());
                map.put("tileName", "");
                map.put("targetId", "");
                locationItems.add(map);
            }

            // Add each location item to list
            for(int i = 0; i < locationList.size(); i++) {
                WDTMapLocation mapLocation = locationList.get(i);

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("locationName", mapLocation.name);
                map.put("latitude", mapLocation.getLatitude());
                map.put("longitude", mapLocation.getLongitude());
                map.put("tileName", mapLocation.category);
                map.put("targetId", mapLocation.comment);
                locationItems.add(map);
            }

            // Add "add new location" button at end of list if needed
            if(locationList.size() < 5) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // This row holds only locationName; code reading other keys must skip it first.
                map.put("locationName", addNewLabel);
                locationItems.add(map);
            }
        }

        String[] keys = new String[]{ "locationName" };
        int[] textViews = new int[]{ R.id.location_item_textview };
        // Only the name is bound to the view; the other keys stay in the map for selection and
        // deletion.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), locationItems, R.layout.location_list_item, keys, textViews);
        setListAdapter(new LocationItemAdapter(adapter, this));
    }

    @Override
    public final void bindItemView(View view) {
        TextView itemView = ((TextView) (view.findViewById(R.id.location_item_textview)));

        // The add row is drawn 10 px smaller and the device location row 10 px larger than the
        // base size.
        if(itemView.getText().equals(addNewLabel)) {
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize - 10);
        } else if(itemView.getText().equals(currentLocationLabel)) {
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize + 10);
        } else {
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        }
    }

    // Selects every list item whose tile matches the given location
    public final void checkLocationItem(WDTMapLocation location) {
        int position = 0;
        // position follows the index in locationItems, which matches list positions since the
        // adapter is built from the same list.
        for(HashMap<String, Object> map : locationItems) {
            // Don't break out of the loop when it's found. We allow for overlaying categories..
            if (!map.get("locationName").equals(addNewLabel) && map.get("tileName").equals(location.category)) {
                listener.onLocationSelected(location);
                getListView().setItemChecked(position, true);
            }

            position++;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        if(listener != null) {
            TextView textView = ((TextView)v.findViewById(R.id.location_item_textview));
            // Rows are told apart by their displayed text.
            if(textView.getText().equals(addNewLabel)) {
                // Ask the listener to add a new location
                listener.onAddLocationRequested();
            } else {
                Logger.trace();
                // Positions line up with locationItems because the adapter was built from it.
                HashMap<String, Object> locationMap = locationItems.get(position);

                // Build the selected location from the item map
                WDTMapLocation location = WDTMapLocation.fromCoordinates(
                        locationMap.get("locationName").toString(),
                        (Double) locationMap.get("latitude"),
                        (Double) locationMap.get("longitude")
                );
                location.comment = locationMap.get("targetId").toString();
                location.category = locationMap.get("tileName").toString();
                listener.onLocationSelected(location);
                getListView().setItemChecked(position, true);
            }
        }
    }

    /**
     * pendingItem must be set to a location row, not the add row, since every key is read from it.
     */
    public static void deleteLocation(WDTIsLikelyLocationListFragment instance) {
        /**
         * Pending item holds locationName, latitude, longitude, tileName and targetId.
         */

        // Use the above map to create a wdtmaplocation
        String name = instance.pendingItem.get("locationName").toString();
        Double latitude = (Double)instance.pendingItem.get("latitude");
        Double longitude = (Double)instance.pendingItem.get("longitude");
        WDTMapLocation location = WDTMapLocation.fromCoordinates(name, latitude, longitude);
        location.comment = instance.pendingItem.get("targetId").toString();
        location.category = instance.pendingItem.get("tileName").toString();

        SavedPlacesManager locManager = SavedPlacesManager.getInstance();

        // With the location manager enabled the deletion goes to the server; otherwise the
        // location is removed from the locally saved list.
        if(locManager.enabled) {
            // Only remote locations with a target ID can be deleted on the server
            if(location.comment == null || location.comment.equals("")) {}
            else {
                String targetId = location.comment;
                PushManager pushManager = PushManager.getInstance();
                LocationsRetryCallback cb = new LocationsRetryCallback(locManager);
                PushClient pushClient = pushManager.client;
                PublicCallbackWrapper action = new PublicCallbackWrapper(pushManager, cb);


                // Skipped while the same retry action is already pending.
                if(targetId != null && !pushClient.checkRegistration(action)) {
                    DeleteLocationCallback deleteCallback = new DeleteLocationCallback(pushClient, action);
                    String encodedTargetId = PushUtils.encodeUri(targetId);
                    String encodedDeviceId = PushUtils.encodeUri(pushClient.vendorDeviceId);
                    String deviceSubPath = pushClient.appPath.concat("/devices");

                    // Gives serverUrl + appPath + "/devices/" + device id + "/locations/" +
                    // target id, with both ids URI-encoded.
                    String url = String.format(
                            "%s%s/" +
                                    "%s/locations/" +
                                    "%s",

                            pushClient.serverUrl, deviceSubPath,
                            encodedDeviceId, encodedTargetId);

                    // Build the request object
                    PushRequest request = pushClient.newRequest("DELETE", url);

                    // Make sure there was a request created
                    if(request != null) { pushClient.client.enqueue(request, deleteCallback); }
                }
            }
        } else {
            // Get the stored locations
            ArrayList<WDTMapLocation> locations =
                    WDTMapLocation.decodeAll(PrefsStore.getString("savedLocations"));

            // Remove this row's own entry (equals alone also matches any place under 2 km away)
            for(int i = 0; i < locations.size(); i++) {
                if(locations.get(i).name.equals(name) && locations.get(i).equals(location)) {
                    locations.remove(i);
                    break;
                }
            }

            // Save the new list again
            PrefsStore.putString(WDTMapLocation.encodeAll(locations), "savedLocations");
            // The list without the removed location is written back under "savedLocations" and
            // committed before the manager refreshes; removal matches by name and equals.
            PrefsStore.apply();

            // Inform the location manager
            locManager.refreshLocations();
        }

        // Now reload the location list
        instance.reloadLocations();
        // Runs in both branches right after the list is reloaded; on the server path neither waits
        // for the delete response.
        ReminderScheduler.getInstance().fetchData();
    }

}
