package unnamed;

import android.app.Activity;
import android.location.Address;
import android.widget.Toast;

final class GeocodeResultCallback implements GeocodeTask.Listener {

    final AddLocationFragment fragment;
    final Activity activity;

    GeocodeResultCallback(AddLocationFragment addLocationFragment, Activity act) {
        super();
        this.fragment = addLocationFragment;
        this.activity = act;
    }

    @Override public void onGeocodeResult(Address address, boolean eventData) {
        String toastMsg;

        if (address != null) {
            String locality = AddLocationFragment.formatLocality(address);

            if (locality != null) {
                fragment.searchField.setText(locality.trim());
            }
        } else {
            int toastLength;

            if (!eventData) {
                toastMsg = ResourceUtils.getStringByName("errGeocodingFailed");
            } else {
                toastMsg = ResourceUtils.getStringByName("errLocationSearchFailed");
            }

            toastLength = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(activity, toastMsg, toastLength);
            toast.show();
        }
    }
}
