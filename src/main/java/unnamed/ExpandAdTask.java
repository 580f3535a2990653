/*
 * A Runnable that asks the given ad fragment, through its static helpers, to expand its ad if the
 * ad is not already shown.
 */
package unnamed;

import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyAdFragment;

public final class ExpandAdTask
  implements Runnable
{
  final WDTIsLikelyAdFragment fragment;
  
  public ExpandAdTask(WDTIsLikelyAdFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Expands only when the ad is not already shown, so a repeated run does nothing.
   */
  public final void run()
  {
    if (!WDTIsLikelyAdFragment.isAdShown(this.fragment)) {
      WDTIsLikelyAdFragment.expandAdOf(this.fragment);
    }
  }
}
