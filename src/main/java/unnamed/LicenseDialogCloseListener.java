/*
 * Click handler for a licence dialog button that closes every activity in this activity's task, so
 * the app cannot continue.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Quits the app: without a licence it does not go on.
 */
public final class LicenseDialogCloseListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    public LicenseDialogCloseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishAffinity();
    }
}
