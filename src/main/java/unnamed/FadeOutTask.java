/*
 * Runnable that fades the splash image inside the activity's container to transparent over 5000
 * ms. A FadeOutListener receives the end of that fade and reveals the content.
 */
package unnamed;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;

public final class FadeOutTask
  implements Runnable
{
  final IsLikelyMainActivity activity;
  
  public FadeOutTask(IsLikelyMainActivity activity)
  {
    this.activity = activity;
  }
  
  public final void run()
  {
    IsLikelyMainActivity.getContainer(this.activity).findViewById(R.id.main_splash_image).animate().alpha(0.0F).setDuration(5000L).setListener(new FadeOutListener(this));
  }
}
