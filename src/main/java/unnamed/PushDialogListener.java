package unnamed;

import android.content.DialogInterface;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.push.WDTGooglePushService;

public final class PushDialogListener
  implements DialogInterface.OnClickListener
{
  final IsLikelyMainActivity activity;
  
  public PushDialogListener(IsLikelyMainActivity paramIsLikelyMainActivity)
  {
    this.activity = paramIsLikelyMainActivity;
  }
  
  /**
   * Clears the pending push state, dismisses the dialog, then drops the activity's reference to it
   * so a stale dialog is not reused.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    WDTGooglePushService.resetPending();
    paramDialogInterface.dismiss();
    IsLikelyMainActivity.clearAlertDialog(this.activity);
  }
}
