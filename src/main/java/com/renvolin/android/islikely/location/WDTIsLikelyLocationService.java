package com.renvolin.android.islikely.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import unnamed.SavedPlacesManager;
import unnamed.LocationServiceListener;

/**
 * This class represents a service which starts getting location updates in the
 * background and keeps track of them.
 */
public class WDTIsLikelyLocationService extends Service implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    /**
     * This is set once in onCreate. When it is false, onStartCommand never connects and
     * stopLocationUpdates never disconnects.
     */
    private Boolean playServicesAvailable = false;

    /**
     * Define an object that holds accuracy and frequency parameters
     */
    private LocationRequest locationRequest;
    /**
     * This is null until buildGoogleApiClient runs and again after stopLocationUpdates;
     * buildGoogleApiClient only builds a client when it is null.
     */
    private GoogleApiClient googleApiClient;
    // Flag that indicates if a request is underway.
    private boolean requestingUpdates;
    private LocationListener locationListener = new LocationServiceListener(this);
    
    private final IBinder binder = new LocationBinder();

    public final class LocationBinder extends Binder
    {
        public LocationBinder()
        {
        }

        public WDTIsLikelyLocationService getService()
        {
            return WDTIsLikelyLocationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // This flag keeps onStartCommand from starting a second connect while one is pending; it
        // is cleared on connection failure and on stop.
        this.requestingUpdates = false;
        /*
         * Create the LocationRequest object
         */
        this.locationRequest = LocationRequest.create();
        // No client exists yet, so this only sets the 5-minute parameters; updates begin once the
        // client connects.
        this.startBalancedUpdates();
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS)
        {
            this.playServicesAvailable = true;
        }
        this.buildGoogleApiClient();
    }

    /**
     * Set the update interval to 20 minutes
     */
    public final void startPassiveUpdates()
    {
        if (locationRequest != null)
        {
            locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
            // 1200000 ms = 20 × 60 × 1000, and both interval setters get this value.
            locationRequest.setInterval(1200000L);
            locationRequest.setFastestInterval(1200000L);
            // This takes effect at once only while the client is connected; otherwise the new
            // settings apply at the next connect.
            this.requestLocationUpdates();
        }
    }

    /**
     * Set the update interval to 5 minutes
     */
    public final void startBalancedUpdates()
    {
        if (this.locationRequest != null)
        {
            this.locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // 300000 ms = 5 × 60 × 1000, and both interval setters get this value.
            this.locationRequest.setInterval(300000L);
            this.locationRequest.setFastestInterval(300000L);
            this.requestLocationUpdates();
        }
    }

    /**
     * When the service is explicitly started, connect the client unless it is
     * already connected or a request is already underway
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startServiceId)
    {
        /*
         * Continue service if the system wants to restart it
         */
        super.onStartCommand(intent, flags, startServiceId);
        // This connects only when Play services is present, the client is not connected and no
        // connect is pending. A client dropped by a suspended connection is built again first.
        this.buildGoogleApiClient();
        if (playServicesAvailable && !googleApiClient.isConnected() && !requestingUpdates)
        {
            if (!googleApiClient.isConnected()
                    || (!googleApiClient.isConnecting() && !requestingUpdates))
            {
                // The flag is set before connecting so that repeated start commands do not connect
                // again.
                requestingUpdates = true;
                googleApiClient.connect();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;

    }

    /**
     * Called by Android when the service is destroyed -- remove the location
     * request updates
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.stopLocationUpdates();
    }

    /**
     * Callback called when connected to GCore.
     */
    @Override
    public final void onConnected(Bundle bundle)
    {
        // Get the current location
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(this.googleApiClient);
        // If the location is valid, broadcast it immediately
        if (currentLocation != null)
        {
            // The last known location can be null right after connecting; in that case only the
            // update request follows.
            broadcastLocation(currentLocation);
        }

        // Request location updates using static settings
        requestLocationUpdates();
    }

    /**
     * Callback called when disconnected from GCore.
     */
    @Override
    public final void onConnectionSuspended(int cause)
    {
        // On suspension the client is disconnected and dropped, so the next start builds a new
        // one.
        stopLocationUpdates();
    }

    /**
     * Implementation of OnConnectionFailedListener. Called by Google Play
     * services if the connection to GCore fails.
     */
    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult)
    {
        /*
         * Set the flag indicating that the request has ended with an error
         */
        // Clearing the flag lets a later onStartCommand try to connect again.
        this.requestingUpdates = false;
        connectionResult.hasResolution();
    }

    // /////////////////////////////////////////////////////////
    // LISTENER METHODS
    // /////////////////////////////////////////////////////////
    /**
     * Used to build up a Google API Client object, which will call the
     * respective listeners for events when they occur
     */
    private void buildGoogleApiClient()
    {
        if (googleApiClient == null)
        {
            this.googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                    .build();

        }
    }
    
    private void requestLocationUpdates() 
    {
        // Requests are only sent over a connected client; otherwise the call is skipped without
        // notice.
        if (this.googleApiClient != null && this.googleApiClient.isConnected())
        {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                    this.locationRequest, this.locationListener);
        }
    }
    
    private void stopLocationUpdates()
    {
        this.requestingUpdates = false;
        // If GooglePlayServices is available, disconnect the client
        if (this.playServicesAvailable && this.googleApiClient != null  
                && this.googleApiClient.isConnected())
        {
            this.googleApiClient.disconnect();
        }
        
        // The client is dropped even when it was not connected, so buildGoogleApiClient makes a
        // fresh one next time.
        this.googleApiClient = null;
    }

    // ///////////////////////////////////////////////////////////////////
    // BINDING CALLBACK METHODS
    // ///////////////////////////////////////////////////////////////////
    /**
     * Broadcasts a new location
     */
    private void broadcastLocation(Location location)
    {
        if (location != null)
        {
            // SavedPlacesManager is updated before the broadcast goes out, so it already holds this
            // location when receivers run.
            SavedPlacesManager.getInstance().updateLocation(location);
            Intent locationIntent = new Intent();
            locationIntent
                    .setAction("com.renvolin.android.islikely.locationtrackingservice");
            locationIntent.putExtra(
                    "com.renvolin.android.islikely.locationtrackingservice.currentlocation",
                    location);
            // This is a local broadcast, so only receivers in this app's process get it.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(locationIntent);
        }
    }

    /**
     * Lets the location listener broadcast a location through the service
     */
    public static void pushLocation(final WDTIsLikelyLocationService locationService, final Location location) 
    {
        // This static entry point lets LocationServiceListener reach the private
        // broadcastLocation.
        locationService.broadcastLocation(location);
    }


}
