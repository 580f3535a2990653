/*
 * Keeps one library LicenseChecker in a static field. It is created on the first start with the
 * app's public key, and reused until stop destroys it. Each start runs a new check. On denial the
 * callback opens WDTLicenseDialogActivity with dialog id 0, on an application error with id 1 and
 * a message, and on allow it does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.licencing.WDTLicenseDialogActivity;

/**
 * Asks Google Play whether this copy is licensed; when it is not, or the check fails, the
 * licence dialog opens over the activity.
 */
public final class LicenseChecker {

    private static com.google.android.vending.licensing.LicenseChecker checker;

    public static void start(final Activity activity) {
        // The checker is built from the first activity passed in; later starts reuse it until stop
        // clears the field.
        if (checker == null) {
            checker = new com.google.android.vending.licensing.LicenseChecker(activity, new Policy() {},
                    activity.getString(R.string.billing_public_key));
        }
        checker.checkAccess(new LicenseCheckerCallback() {
            public void allow(int reason) {
            }

            public void dontAllow(int reason) {
                showDialog(activity, 0, null);
            }

            public void applicationError(int errorCode) {
                showDialog(activity, 1, "Licensing error " + errorCode);
            }
        });
    }

    public static void stop() {
        if (checker != null) {
            checker.onDestroy();
            checker = null;
        }
    }

    private static void showDialog(Activity activity, int dialogId, String message) {
        // The check answers asynchronously, so the activity may already be finishing; in that case
        // no dialog is opened.
        if (!activity.isFinishing()) {
            String packageName = activity.getPackageName();
            Intent intent = new Intent(activity, WDTLicenseDialogActivity.class);
            // The extra keys carry the package-name prefix, so the dialog activity must read them
            // the same way; the message is null for a plain denial.
            intent.putExtra(packageName + ".licenseDialogId", dialogId);
            intent.putExtra(packageName + ".licenseDialogErrMsg", message);
            activity.startActivity(intent);
        }
    }
}
