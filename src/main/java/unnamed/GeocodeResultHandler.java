/*
 * Applies a geocoding result to the add-location screen. A found address becomes the map's
 * selected point, with a draggable marker created the first time, and its formatted locality goes
 * into the search field. No address shows a long toast whose message depends on textSearch. In
 * both cases the Add button's visibility then follows the outcome.
 */
package unnamed;

import android.app.Activity;
import android.location.Address;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

final class GeocodeResultHandler implements GeocodeTask.Listener {
    final AddLocationFragment owner;
    final Activity activity;

    GeocodeResultHandler(AddLocationFragment owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public void onGeocodeResult(Address address, boolean textSearch) {
        if(address != null) {
            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            // The map fragment may not exist yet; the search field and the Add button are still
            // updated.
            if (owner.mapFragment != null) {
                LocationMapFragment map = owner.mapFragment;
                map.selectedLatLng = latLng;
                if (map.selectedLatLng != null) {
                    if (map.marker ==null) {
                        map.marker = map.map.addMarker(new MarkerOptions().position(map.selectedLatLng));
                        map.marker.setDraggable(true);
                    }
                    map.marker.setPosition(map.selectedLatLng);
                    // The camera centers on the marker at the map fragment's zoomLevel, which
                    // onCreate sets to 16.
                    map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.marker.getPosition(), map.zoomLevel));
                    map.markerPlaced = true;
                }
            }
            String addrTxt = AddLocationFragment.formatLocality(address);
            // formatLocality may return null. In that case the search box keeps its current text.
            if (addrTxt != null) {
                owner.searchField.setText(addrTxt.trim());
            }
        } else {
            String errMsg;
            // textSearch false picks the geocoding-failed message; true picks the search-failed
            // message.
            if (!textSearch){
                errMsg = ResourceUtils.getStringByName("errGeocodingFailed");
            } else {
                errMsg = ResourceUtils.getStringByName("errLocationSearchFailed");
            }
            Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
        }

        // The Add button is shown once a place is found.
        owner.addButton.setVisibility(address != null ? View.VISIBLE : View.INVISIBLE);
    }
}
