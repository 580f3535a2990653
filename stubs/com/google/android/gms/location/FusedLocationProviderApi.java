// Stand-in for Google Play services location: fixes come from the framework's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FusedLocationProviderApi {

    /** The framework listener that stands for each requester, with the client it came through. */
    private final Map<LocationListener, Adapter> adapters = new HashMap<LocationListener, Adapter>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix over all providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        // The client is never checked for a connection, where the library throws
        // IllegalStateException for a client that is not connected yet.
        LocationManager manager = manager(client);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        return newest;
    }

    /** Asks the provider that fits the request's priority for fixes; a listener's new request replaces its old one. */
    public synchronized Object requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = manager(client);
        String provider;
        switch (request.getPriority()) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                provider = LocationManager.GPS_PROVIDER;
                break;
            case LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY:
                // The balanced priority takes the network provider when it is on, and GPS
                // otherwise.
                provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
                break;
            case LocationRequest.PRIORITY_LOW_POWER:
                provider = LocationManager.NETWORK_PROVIDER;
                break;
            default:
                provider = LocationManager.PASSIVE_PROVIDER;
        }
        Adapter adapter = new Adapter(client, listener);
        adapters.put(listener, adapter);
        // Only the interval is passed on: the fastest interval is ignored, the minimum distance is
        // 0, and fixes always arrive on the main looper, where the library uses the calling
        // thread's looper.
        manager.requestLocationUpdates(provider, request.getInterval(), 0f, adapter, Looper.getMainLooper());
        // Gives null, where the library returns a PendingResult for the request.
        return null;
    }

    public synchronized Object removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Adapter adapter = adapters.remove(listener);
        if (adapter != null) {
            manager(client).removeUpdates(adapter);
        }
        return null;
    }

    /** Drops every request made through the client, as a disconnect does. */
    public synchronized void removeAll(GoogleApiClient client) {
        for (Iterator<Adapter> i = adapters.values().iterator(); i.hasNext(); ) {
            Adapter adapter = i.next();
            if (adapter.client == client) {
                manager(client).removeUpdates(adapter);
                i.remove();
            }
        }
    }

    private static final class Adapter implements android.location.LocationListener {
        final GoogleApiClient client;
        final LocationListener listener;

        Adapter(GoogleApiClient client, LocationListener listener) {
            this.client = client;
            this.listener = listener;
        }

        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    }
}
