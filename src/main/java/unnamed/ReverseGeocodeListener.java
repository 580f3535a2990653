/*
 * Applies a reverse-geocoding result for a captured point to the location fragment. When the
 * address formats to text, that text becomes the fragment's shown text and current address, and
 * the point becomes its selected point. A null address or null text instead sets the label to
 * "Current Location".
 */
package unnamed;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;
import com.renvolin.android.islikely.main.fragments.location.WDTIsLikelyLocationFragment;

public final class ReverseGeocodeListener implements GeocodeTask.Listener {

    final WDTIsLikelyLocationFragment fragment;
    final LatLng latLng;

    public ReverseGeocodeListener(WDTIsLikelyLocationFragment fragment, LatLng latLng) {
        this.fragment = fragment;
        this.latLng = latLng;
    }

    public void onGeocodeResult(Address address, boolean textSearch) {
        // Stays true unless both the address and its formatted text are non-null.
        boolean noneFound = true;
        if(address != null) {
            String addText = WDTIsLikelyLocationFragment.formatAddress(address);

            if (addText != null) {
                noneFound = false;
                WDTIsLikelyLocationFragment.getLocationText(fragment).setText(addText.trim());
                WDTIsLikelyLocationFragment.setSelectedLatLng(fragment, latLng);
                WDTIsLikelyLocationFragment.setCurrentAddress(fragment, addText);
            }
        }

        if (noneFound) {
            WDTIsLikelyLocationFragment.getLocationText(fragment).setText("Current Location");
            String errMsg;
            if(!textSearch){
                errMsg = ResourceUtils.getStringByName("errGeocodingFailed");
            } else {
                errMsg = ResourceUtils.getStringByName("errLocationSearchFailed");
            }

            Logger.log();
        }
    }
}
