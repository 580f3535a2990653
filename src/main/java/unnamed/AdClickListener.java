package unnamed;

import android.view.View;

import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyAdFragment;

public final class AdClickListener
  implements View.OnClickListener
{
  final WDTIsLikelyAdFragment fragment;
  
  public AdClickListener(WDTIsLikelyAdFragment paramWDTIsLikelyAdFragment)
  {
    this.fragment = paramWDTIsLikelyAdFragment;
  }
  
  /**
   * Any click on this view collapses the ad, whatever its current state.
   */
  public final void onClick(View paramView)
  {
    WDTIsLikelyAdFragment.collapseAdOf(this.fragment);
  }
}
