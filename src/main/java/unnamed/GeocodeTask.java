/*
 * Each instance does one lookup, chosen by its constructor: the text constructor leaves position
 * null, and the point constructor leaves searchText null. doInBackground picks the Geocoder call
 * by testing searchText. A missing or empty result, an IOException or any runtime failure becomes
 * null. So the listener is called exactly once per executed task and must handle a null address.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * Looks up, with the device's Geocoder, the address of a search text or the address at a point,
 * and hands the first one found (or null) to the listener on the main thread, with whether it was
 * a text search.
 */
public final class GeocodeTask extends AsyncTask<Void, Void, Address> {

    public interface Listener {
        void onGeocodeResult(Address address, boolean textSearch);
    }

    private final Geocoder geocoder;
    private final String searchText;
    private final LatLng position;
    private final Listener listener;

    public GeocodeTask(Context context, String searchText, Listener listener) {
        this.geocoder = new Geocoder(context);
        this.searchText = searchText;
        this.position = null;
        this.listener = listener;
    }

    public GeocodeTask(Context context, LatLng position, Listener listener) {
        this.geocoder = new Geocoder(context);
        this.searchText = null;
        this.position = position;
        this.listener = listener;
    }

    @Override
    protected Address doInBackground(Void... none) {
        try {
            // maxResults is 1 because only the first match is used.
            List<Address> found = searchText != null ? geocoder.getFromLocationName(searchText, 1)
                    : geocoder.getFromLocation(position.latitude, position.longitude, 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Address address) {
        // textSearch is worked out again from searchText rather than stored; it is true only for a
        // task built by the text constructor.
        listener.onGeocodeResult(address, searchText != null);
    }
}
