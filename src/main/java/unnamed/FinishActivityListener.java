/*
 * Dialog button handler that closes the main activity by calling finish, whichever button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

public final class FinishActivityListener
  implements DialogInterface.OnClickListener
{
  final IsLikelyMainActivity activity;
  
  public FinishActivityListener(IsLikelyMainActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
