/*
 * Checks two location rules under Robolectric. Coordinates become tile keys, and a key decodes to
 * a point that encodes back to the same key. The location service passes each simulated fix to
 * local-broadcast listeners and to SavedPlacesManager. The service test drives the real service
 * through a shadow LocationManager, so fixes arrive only while the service holds its connection.
 * After a suspension, no fix arrives until onStartCommand is called again.
 */
package com.renvolin.android.islikely.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LocationEncoder;
import unnamed.SavedPlacesManager;

/** The rules the location jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {

    @Test
    public void pointToTileKeyAndBack() {
        // Pins the exact key, so any change to the encoding shows up here.
        assertEquals("LLG1715902442", LocationEncoder.encodeCoordinates(40.7128, -74.006));
        // South and east of Greenwich: the latitude keeps its sign.
        assertEquals("LLG09072-2033", LocationEncoder.encodeCoordinates(-33.8688, 151.2093));
        // Decoding gives a point of the tile, not the input point, so the round trip is checked on
        // the key: encoding the decoded latitude and longitude must give the key back.
        for (String tile : new String[] {"LLG1715902442", "LLG09072-2033"}) {
            double lat = LocationEncoder.latitude(tile), lng = LocationEncoder.longitude(tile);
            assertEquals(tile, LocationEncoder.encodeCoordinates(lat, lng));
        }
        // The input latitude was -33.8688 but the decoded one is exactly -33.875, so decoding
        // returns a fixed point of the tile rather than the original.
        assertEquals(-33.875, LocationEncoder.latitude("LLG09072-2033"), 1e-9);
        // The input longitude -74.006 must decode to within one sixtieth of a degree of -74.0.
        assertEquals(-74.0, LocationEncoder.longitude("LLG1715902442"), 1.0 / 60);
    }

    /**
     * Feeds one network fix through the shadow LocationManager and idles the main looper. Every
     * listener on the main thread has run before the fix is returned for comparison.
     */
    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // The fix carries both the wall-clock and the elapsed-realtime stamp of now, as a fresh
        // fix from a provider would.
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        return fix;
    }

    @Test
    public void fixReachesTheServiceListenersAgainAfterASuspendedConnection() {
        Context app = RuntimeEnvironment.getApplication();
        // The network provider is switched on before the service starts, since fix() simulates
        // only that provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final List<Location> heard = new ArrayList<Location>();
        // Registered before the service starts, so the very first broadcast fix is counted; the
        // receiver keeps fixes in order of arrival.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                heard.add((Location) intent.getParcelableExtra("com.renvolin.android.islikely.locationtrackingservice.currentlocation"));
            }
        }, new IntentFilter("com.renvolin.android.islikely.locationtrackingservice"));
        // The service instance is kept so its callbacks can be called directly below; start id 1
        // here and 2 on the restart.
        WDTIsLikelyLocationService service = Robolectric.buildService(WDTIsLikelyLocationService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        Location first = fix(40.02, -105.27);
        assertEquals(1, heard.size());
        assertEquals(first, heard.get(0));
        // The fix is equal to both the broadcast one and the one kept by the saved-places
        // singleton.
        assertEquals(first, SavedPlacesManager.getInstance().location);

        // Play services drops the connection: no fixes until the service is started again.
        service.onConnectionSuspended(1);
        // Simulated while suspended: the count stays at 1, so the service is no longer listening.
        fix(41.0, -105.0);
        assertEquals(1, heard.size());
        // A null intent with start id 2 reconnects the service; the looper is idled so the
        // reconnection completes before the next fix.
        service.onStartCommand(null, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        Location again = fix(44.98, -93.26);
        // Only the last heard fix is checked, since the count after the restart is not pinned.
        assertEquals(again, heard.get(heard.size() - 1));
    }
}
