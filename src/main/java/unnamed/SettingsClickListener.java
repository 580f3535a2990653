/*
 * Click handler that passes the click to the fragment's back listener, letting the host decide
 * what going back does; with no back listener set, the click does nothing.
 */
package unnamed;

import android.view.View;

import com.renvolin.android.islikely.main.fragments.activities.WDTIsLikelyActivitySettingsFragment;

public final class SettingsClickListener
  implements View.OnClickListener
{
  final WDTIsLikelyActivitySettingsFragment fragment;
  
  public SettingsClickListener(WDTIsLikelyActivitySettingsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onClick(View view)
  {
    if (WDTIsLikelyActivitySettingsFragment.getBackListener(this.fragment) != null) {
      WDTIsLikelyActivitySettingsFragment.getBackListener(this.fragment).onBack();
    }
  }
}
