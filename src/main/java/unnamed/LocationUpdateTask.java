/*
 * Periodic task that, when the activity has a map location, requests that location's feed from the
 * FeedRepository singleton. It then reposts the activity's refresh runnable on the activity's
 * handler after the refresh interval.
 */
package unnamed;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

public final class LocationUpdateTask
  implements Runnable
{
  final IsLikelyMainActivity activity;
  
  public LocationUpdateTask(IsLikelyMainActivity activity)
  {
    this.activity = activity;
  }
  
  public final void run()
  {
    if (this.activity.mapLocation != null)
    {
      Logger.log();
      FeedRepository.getInstance().getFeed(this.activity.mapLocation);
    }
    // The repost happens even while no map location is set.
    IsLikelyMainActivity.getHandler(this.activity).postDelayed(IsLikelyMainActivity.getRefreshRunnable(this.activity), IsLikelyMainActivity.getRefreshIntervalMs(this.activity));
  }
}
