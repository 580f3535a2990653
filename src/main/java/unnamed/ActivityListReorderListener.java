/*
 * Receives drag-and-drop results from a DragSortListView and asks the fragment to swap the
 * activities at the two positions.
 */
package unnamed;

import com.renvolin.android.islikely.main.fragments.activities.WDTIsLikelyActivityListFragment;
import com.mobeta.android.dslv.DragSortListView;

public final class ActivityListReorderListener
  implements DragSortListView.DropListener
{
  final WDTIsLikelyActivityListFragment fragment;
  
  public ActivityListReorderListener(WDTIsLikelyActivityListFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void drop(int from, int to)
  {
    // A drop back onto the same position changes nothing, so no swap is made.
    if (from != to) {
      WDTIsLikelyActivityListFragment.swapActivities(this.fragment, from, to);
    }
  }
}
