/*
 * Asks Google Play services to install or update the device's security provider, using the
 * PushManager singleton's context. A repairable failure shows the Play services error
 * notification, and a missing Play services install is dropped.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;

final class ContextInitRunnable implements Runnable
{

    ContextInitRunnable(PushClient pushClient) {
        _pushClient = pushClient;
    }

    @Override public final void run() {
        // The context comes from the PushManager singleton, not from _pushClient.
        Context ctx = PushManager.getInstance().getContext();

        try {
            // Runs synchronously and returns only once the provider is ready or one of the two
            // caught exceptions is thrown.
            ProviderInstaller.installIfNeeded(ctx);

        } catch (GooglePlayServicesRepairableException e) {
            GooglePlayServicesUtil.showErrorNotification(e.getConnectionStatusCode(), ctx);
        } catch (GooglePlayServicesNotAvailableException e) {
            // ignored
        }
    }

    final PushClient _pushClient;
}
