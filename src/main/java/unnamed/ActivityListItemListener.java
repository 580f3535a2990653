package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.renvolin.android.islikely.main.fragments.activities.WDTIsLikelyActivityListFragment;

public final class ActivityListItemListener
  implements AdapterView.OnItemClickListener
{
  final WDTIsLikelyActivityListFragment fragment;
  
  public ActivityListItemListener(WDTIsLikelyActivityListFragment paramWDTIsLikelyActivityListFragment)
  {
    this.fragment = paramWDTIsLikelyActivityListFragment;
  }
  
  /**
   * The clicked position indexes the fragment's key array, so that array's order must match the
   * list rows. The item is selected before the optional listener is told.
   */
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    WDTIsLikelyActivityListFragment.setSelectedId(this.fragment, WDTIsLikelyActivityListFragment.getActivityIds(this.fragment)[paramInt]);
    new StringBuilder("keyPressed: ").append(WDTIsLikelyActivityListFragment.getActivityIds(this.fragment)[paramInt] + "-" + (String)WDTIsLikelyActivityListFragment.getNames(this.fragment).get(WDTIsLikelyActivityListFragment.getActivityIds(this.fragment)[paramInt]));
    Logger.log();
    if (WDTIsLikelyActivityListFragment.getSelectionListener(this.fragment) != null) {
      // The name passed along is looked up by key and can be null when the key has no entry.
      WDTIsLikelyActivityListFragment.getSelectionListener(this.fragment).onSelected(WDTIsLikelyActivityListFragment.getActivityIds(this.fragment)[paramInt], (String)WDTIsLikelyActivityListFragment.getNames(this.fragment).get(WDTIsLikelyActivityListFragment.getActivityIds(this.fragment)[paramInt]));
    }
  }
}
