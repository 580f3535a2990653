/*
 * Holds an ad fragment and forwards every click to its static collapseAdOf. The clicked view
 * itself is ignored.
 */
package unnamed;

import android.view.View;

import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyAdFragment;

public final class UpgradeClickListener
  implements View.OnClickListener
{
  final WDTIsLikelyAdFragment fragment;
  
  public UpgradeClickListener(WDTIsLikelyAdFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Any click on this view collapses the ad, whatever its current state.
   */
  public final void onClick(View view)
  {
    WDTIsLikelyAdFragment.collapseAdOf(this.fragment);
  }
}
