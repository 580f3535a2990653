package unnamed;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

public final class FadeOutTask
  implements Runnable
{
  final IsLikelyMainActivity activity;
  
  public FadeOutTask(IsLikelyMainActivity paramIsLikelyMainActivity)
  {
    this.activity = paramIsLikelyMainActivity;
  }
  
  /**
   * Fades the view out over 5000 ms; the attached listener then runs the startup content.
   */
  public final void run()
  {
    IsLikelyMainActivity.getContainer(this.activity).findViewById(2131624285).animate().alpha(0.0F).setDuration(5000L).setListener(new FadeOutListener(this));
  }
}
