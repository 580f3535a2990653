/*
 * Location listener for the Google location services. It passes every fix it receives straight to
 * the static pushLocation, together with the service instance given at construction.
 */
package unnamed;

import android.location.Location;

import com.google.android.gms.location.LocationListener;
import com.renvolin.android.islikely.location.WDTIsLikelyLocationService;

/**
 * Hands each fix from the location services to the service, which broadcasts it.
 */
public final class LocationServiceListener implements LocationListener {

    private final WDTIsLikelyLocationService service;

    public LocationServiceListener(WDTIsLikelyLocationService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        WDTIsLikelyLocationService.pushLocation(service, location);
    }
}
