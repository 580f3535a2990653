/*
 * Runnable that asks the activity's home fragment to refresh its photos; the home fragment must
 * exist when it runs.
 */
package unnamed;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

public final class RefreshTask
  implements Runnable
{
  final IsLikelyMainActivity activity;
  
  public RefreshTask(IsLikelyMainActivity activity)
  {
    this.activity = activity;
  }
  
  public final void run()
  {
    IsLikelyMainActivity.getHomeFragment(this.activity).refreshPhotos();
  }
}
