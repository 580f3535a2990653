/*
 * Receives a geocoding result for the add-location screen: it puts the formatted place name in the
 * search field, or shows a toast when the lookup found nothing.
 */
package unnamed;

import android.app.Activity;
import android.location.Address;
import android.widget.Toast;

final class GeocodeResultCallback implements GeocodeTask.Listener {

    final AddLocationFragment fragment;
    final Activity activity;

    GeocodeResultCallback(AddLocationFragment addLocationFragment, Activity activity) {
        super();
        this.fragment = addLocationFragment;
        this.activity = activity;
    }

    @Override public void onGeocodeResult(Address address, boolean textSearch) {
        String toastMsg;

        if (address != null) {
            String locality = AddLocationFragment.formatLocality(address);

            // When formatLocality returns null, the field keeps its current text.
            if (locality != null) {
                fragment.searchField.setText(locality.trim());
            }
        } else {
            // The message depends on the kind of lookup: one for a position lookup, another for a
            // text search.
            if (!textSearch) {
                toastMsg = ResourceUtils.getStringByName("errGeocodingFailed");
            } else {
                toastMsg = ResourceUtils.getStringByName("errLocationSearchFailed");
            }

            Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG).show();
        }
    }
}
