/*
 * Touch listener that returns the activity's tutorial-pending flag. While the flag is set, touches
 * on the view are consumed; otherwise they pass on to normal handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

public final class TouchLockListener
  implements View.OnTouchListener
{
  final IsLikelyMainActivity activity;
  
  public TouchLockListener(IsLikelyMainActivity activity)
  {
    this.activity = activity;
  }
  
  public final boolean onTouch(View view, MotionEvent event)
  {
    return IsLikelyMainActivity.isTutorialPending(this.activity);
  }
}
