package unnamed;

import android.content.DialogInterface;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

public final class FinishActivityListener
  implements DialogInterface.OnClickListener
{
  final IsLikelyMainActivity activity;
  
  public FinishActivityListener(IsLikelyMainActivity paramIsLikelyMainActivity)
  {
    this.activity = paramIsLikelyMainActivity;
  }
  
  /**
   * Any button using this listener closes the activity; the dialog and the button index are
   * ignored.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.finish();
  }
}
