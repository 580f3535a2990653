/*
 * Button handler for a push-notification dialog. It resets the push service's pending state,
 * dismisses the dialog and clears the activity's reference to it. When built with a place, it then
 * shows that place in the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.push.WDTGooglePushService;
import com.valteno.android.common.location.WDTMapLocation;

public final class PushDialogListener
  implements DialogInterface.OnClickListener
{
  final IsLikelyMainActivity activity;
  /** With a place, the button shows that place after closing the dialog ("View"). */
  final WDTMapLocation location;
  
  public PushDialogListener(IsLikelyMainActivity activity)
  {
    this.activity = activity;
    // The one-argument form leaves no place, so a click only closes the dialog.
    this.location = null;
  }

  public PushDialogListener(IsLikelyMainActivity activity, WDTMapLocation location)
  {
    this.activity = activity;
    this.location = location;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    WDTGooglePushService.resetPending();
    dialog.dismiss();
    IsLikelyMainActivity.clearAlertDialog(this.activity);
    if (this.location != null) {
      IsLikelyMainActivity.showLocation(this.activity, this.location);
    }
  }
}
