package com.valteno.android.common.application;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.AppStateListener;

/**
 * Reports foreground when this service is created and background when it is destroyed, to every
 * registered listener that is still reachable.
 */
public class WDTApplicationStateService extends Service {

    /**
     * Static, so all instances share it. It holds weak references, so registering never keeps a
     * listener alive. Access is guarded by synchronizing on the list itself.
     */
    private static ArrayList<WeakReference<AppStateListener>> listeners = new ArrayList<WeakReference<AppStateListener>>();
    private final IBinder binder = new LocalBinder();

    /**
     * There is no duplicate check, so registering the same listener twice makes it receive each
     * event twice.
     */
    public static void addListener(AppStateListener listener) {
        synchronized (listeners) {
            WeakReference<AppStateListener> weakReference = new WeakReference<AppStateListener>(listener);
            listeners.add(weakReference);
        }
    }

    /**
     * Dispatch the change in the Application Foreground State
     * <p/>
     * The dispatcher accesses the listeners as array list and in case a reference is lost
     * it removes it from the list once all live listeners have been notified.
     *
     * @param foreground
     *         true if the application is in foreground
     */
    private static void dispatchForeground(boolean foreground) {
        synchronized (listeners) {
            ArrayList<WeakReference<AppStateListener>> toBeRemoved = new ArrayList<WeakReference<AppStateListener>>();
            // Callbacks run while the lock is held. A listener must not call addListener from its
            // callback, since that would change the list during this loop.
            for (WeakReference<AppStateListener> weakReference : listeners) {
                AppStateListener listener = weakReference.get();
                if (listener != null) {
                    // reference is alive, dispatch call
                    if (foreground) {
                        listener.onForeground();
                    } else {
                        listener.onBackground();
                    }
                } else {
                    // the list can't be modified while iterating it, so collect lost references first
                    toBeRemoved.add(weakReference);
                }
            }

            for (WeakReference<AppStateListener> reference : toBeRemoved) {
                // WeakReference compares by identity, so this removes exactly the collected entry.
                listeners.remove(reference);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dispatchForeground(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchForeground(false);
    }

    public final class LocalBinder extends Binder {
    }
}
