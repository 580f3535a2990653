/*
 * Hosts the map area and a location list as child fragments, and keeps a text label naming the
 * selected location. onCreateView caches the map container and the label. onActivityCreated looks
 * up the home fragment (R.id.map_view) and the list fragment and hides the list, so it has to run
 * before onHiddenChanged or refreshLocation use homeFragment. refreshLocation reads the main
 * activity's mapLocation, reloads alerts and shows a name, reverse geocoding the device's current
 * position when needed. Static accessors expose private state to helper classes such as the
 * geocode listener.
 */
package com.renvolin.android.islikely.main.fragments.location;

import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyHomeFragment;
import com.valteno.android.common.location.WDTMapLocation;

import unnamed.FragmentAnimatorListener;
import unnamed.Logger;
import unnamed.ReverseGeocodeListener;
import unnamed.GeocodeTask;
import unnamed.ResourceUtils;
import unnamed.ThreadUtils;

public class WDTIsLikelyLocationFragment extends Fragment {
    public WDTIsLikelyHomeFragment homeFragment;
    public WDTIsLikelyLocationListFragment listFragment;
    private TextView locationText;
    public boolean listShown = false;
    /**
     * Together with currentAddress, this holds the last geocoded position and its address. Within
     * this class both are written only through the static setters, and refreshLocation reuses the
     * address while the coordinates match.
     */
    private LatLng selectedLatLng = null;
    private String currentAddress = "";
    public Animator.AnimatorListener animatorListener = new FragmentAnimatorListener(this);
    public View mapContainer;

    /**
     * Returns the value it assigns, so a caller can set and use it in one expression.
     */
    public static LatLng setSelectedLatLng(WDTIsLikelyLocationFragment fragment, LatLng latLng) {
        fragment.selectedLatLng = latLng;
        return latLng;
    }

    public static WDTIsLikelyLocationListFragment getListFragment(WDTIsLikelyLocationFragment fragment) {
        return fragment.listFragment;
    }

    /**
     * Builds "locality state", with the admin area replaced by a string resource looked up by
     * name. For example, locality "Santa Fe" and admin "New Mexico" give the key "New_Mexico", and
     * if that resolves to "NM" the result is "Santa Fe NM". A null locality returns null even when
     * the admin area is known, and a null admin area or lookup result returns the locality alone.
     */
    public static String formatAddress(Address address) {
        // Get address parts we care about
        String locality = address.getLocality();
        String admin = address.getAdminArea();

        if(admin != null) {
            String nameKey = admin.replace(' ', '_');
            admin = ResourceUtils.getStringByName(nameKey);
        }

        // Create address string in format "locality state"
        String addressString = null;
        if(locality != null && admin != null) {
            addressString = String.format("%s %s", locality, admin);
        } else if(locality != null) {
            addressString = locality;
        }

        return addressString;
    }

    public static String setCurrentAddress(WDTIsLikelyLocationFragment fragment, String address) {
        fragment.currentAddress = address;
        return address;
    }

    public static boolean isListShown(WDTIsLikelyLocationFragment fragment) {
        return fragment.listShown;
    }

    public static TextView getLocationText(WDTIsLikelyLocationFragment fragment) {
        return fragment.locationText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mapContainer = view.findViewById(R.id.map_container);
        locationText = (TextView) view.findViewById(R.id.map_location_text);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // get the child fragments by ID
        homeFragment = (WDTIsLikelyHomeFragment) (getFragmentManager().findFragmentById(R.id.map_view));
        listFragment = (WDTIsLikelyLocationListFragment) (getFragmentManager().findFragmentById(R.id.map_location_list));

        // hide the location list
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The list starts hidden, which matches listShown starting as false.
        transaction.hide(listFragment);
        transaction.commit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Forwards visibility changes to the home fragment's navigation listener (the one kept in
        // onActivityCreated: while the event form is open, R.id.map_view finds the form).
        WDTIsLikelyHomeFragment fragment = homeFragment;
        if(hidden) {
            fragment.navigationListener.onHidden();
        } else {
            fragment.navigationListener.onShown();
        }
    }

    public final boolean isListHidden() {
        return !listShown;
    }

    public final void refreshLocation() {
        // Show the name of the selected location
        IsLikelyMainActivity mainActivity = (IsLikelyMainActivity)getActivity();
        WDTMapLocation currentLocation = mainActivity.mapLocation;
        final Activity activity = getActivity();

        if(currentLocation != null) {
            // Alerts are reloaded for any non-null location, before the label is updated.
            homeFragment.loadAlerts();

            // Only the entry carrying the list fragment's current-location label is geocoded,
            // while saved places show their stored name.
            if (currentLocation.name.equals(WDTIsLikelyLocationListFragment.currentLocationLabel)) {
                Logger.trace();
                locationText.setText("Current Location");

                // Get geocoded location text
                LatLng latLng = new LatLng(
                        currentLocation.getLatitude(),
                        currentLocation.getLongitude()
                );

                // Check if the location is already known. If we are still
                // on the same currentLocation, we can fill the textview
                // with the old location. We only need to do this if we
                // already have a location variable.
                if (selectedLatLng != null && selectedLatLng.equals(latLng)) {
                    locationText.setText(currentAddress.trim());
                }
                else {
                    // Geocoding runs as an async task, and the listener receives this fragment and
                    // the requested coordinates. Meanwhile the label reads "Current Location".
                    ThreadUtils.executeAsyncTask(new GeocodeTask(activity, latLng, new ReverseGeocodeListener(this, latLng)), new Void[0]);
                }
            } else {
                locationText.setText(currentLocation.name);
            }
        }
    }

}
