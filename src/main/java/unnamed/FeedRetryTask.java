/*
 * A Runnable that asks the FeedRepository singleton for the feed at the activity's map location.
 * mapLocation is read when the task runs, not when it is built.
 */
package unnamed;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

public final class FeedRetryTask
  implements Runnable
{
  final IsLikelyMainActivity activity;
  
  public FeedRetryTask(IsLikelyMainActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * One-shot fetch for the current map location; it does nothing when none is set.
   */
  public final void run()
  {
    if (this.activity.mapLocation != null) {
      FeedRepository.getInstance().getFeed(this.activity.mapLocation);
    }
  }
}
