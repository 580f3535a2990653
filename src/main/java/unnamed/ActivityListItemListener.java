/*
 * Handles a tap on a row of the activity list. The row position indexes the fragment's activity-id
 * array, and that id becomes the fragment's selected id. If a selection listener is set, it
 * receives the id and the name looked up for it in the fragment's names map.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.renvolin.android.islikely.main.fragments.activities.WDTIsLikelyActivityListFragment;

public final class ActivityListItemListener
  implements AdapterView.OnItemClickListener
{
  final WDTIsLikelyActivityListFragment fragment;
  
  public ActivityListItemListener(WDTIsLikelyActivityListFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    WDTIsLikelyActivityListFragment.setSelectedId(this.fragment, WDTIsLikelyActivityListFragment.getActivityIds(this.fragment)[position]);
    Logger.log();
    // Without a selection listener the tap only records the selection.
    if (WDTIsLikelyActivityListFragment.getSelectionListener(this.fragment) != null) {
      WDTIsLikelyActivityListFragment.getSelectionListener(this.fragment).onSelected(WDTIsLikelyActivityListFragment.getActivityIds(this.fragment)[position], (String)WDTIsLikelyActivityListFragment.getNames(this.fragment).get(WDTIsLikelyActivityListFragment.getActivityIds(this.fragment)[position]));
    }
  }
}
