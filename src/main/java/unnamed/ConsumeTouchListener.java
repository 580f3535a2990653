/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * and none pass on.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

public final class ConsumeTouchListener
  implements View.OnTouchListener
{
  final IsLikelyMainActivity activity;
  
  public ConsumeTouchListener(IsLikelyMainActivity activity)
  {
    this.activity = activity;
  }
  
  public final boolean onTouch(View view, MotionEvent event)
  {
    return true;
  }
}
