/*
 * Dialog button handler that finishes the main activity for any button, since `which` is never
 * read.
 */
package unnamed;

import android.content.DialogInterface;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

public final class ExitDialogListener
  implements DialogInterface.OnClickListener
{
  final IsLikelyMainActivity activity;
  
  public ExitDialogListener(IsLikelyMainActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
