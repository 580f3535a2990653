/*
 * Click handler for the licence dialog's buy button. It opens the store page, then ends the app's
 * task.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store, then quits the app.
 */
public final class LicenseDialogBuyListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    public LicenseDialogBuyListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The market URI is built from the running package name, so it always points at this app's
        // own listing.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
        activity.finishAffinity();
    }
}
