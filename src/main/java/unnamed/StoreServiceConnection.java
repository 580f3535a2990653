/*
 * Completes billing setup once the service is bound. It stores the service interface on the
 * IabHelper, checks version 3 support for in-app items and then for subscriptions, sets the
 * helper's flags and reports the outcome to the helper's listener, if one is set.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Finishes the billing setup once the Play billing service is bound: in-app billing must be
 * supported; subscriptions may be.
 */
public final class StoreServiceConnection implements ServiceConnection {

    private final IabHelper store;

    public StoreServiceConnection(IabHelper store) {
        this.store = store;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        store.billingService = IInAppBillingService.Stub.asInterface(service);
        String packageName = store.context.getPackageName();
        try {
            // 3 is the billing API version asked about. Any non-zero response fails setup: that
            // response becomes the result code, and setupDone stays false.
            int response = store.billingService.isBillingSupported(3, packageName, "inapp");
            if (response != 0) {
                if (store.listener != null) {
                    store.listener.onSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                }
                return;
            }
            // An unsupported subscriptions check does not fail setup; it only leaves
            // subscriptionsSupported false.
            store.subscriptionsSupported = store.billingService.isBillingSupported(3, packageName, "subs") == 0;
            store.setupDone = true;
        } catch (RemoteException e) {
            if (store.listener != null) {
                // A remote failure during either check is reported with code -1001 and leaves
                // setupDone unchanged.
                store.listener.onSetupFinished(new IabResult(-1001, "RemoteException while setting up in-app billing."));
            }
            return;
        }
        if (store.listener != null) {
            store.listener.onSetupFinished(new IabResult(0, "Setup successful."));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the service reference is dropped. setupDone and subscriptionsSupported keep their
        // values.
        store.billingService = null;
    }
}
