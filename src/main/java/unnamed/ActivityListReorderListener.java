package unnamed;

import com.renvolin.android.islikely.main.fragments.activities.WDTIsLikelyActivityListFragment;
import com.mobeta.android.dslv.DragSortListView;

public final class ActivityListReorderListener
  implements DragSortListView.DropListener
{
  final WDTIsLikelyActivityListFragment fragment;
  
  public ActivityListReorderListener(WDTIsLikelyActivityListFragment paramWDTIsLikelyActivityListFragment)
  {
    this.fragment = paramWDTIsLikelyActivityListFragment;
  }
  
  /**
   * Called with source and destination positions. A drop at the same position is ignored, so no
   * move is made.
   */
  public final void drop(int paramInt1, int paramInt2)
  {
    if (paramInt1 != paramInt2) {
      WDTIsLikelyActivityListFragment.swapActivities(this.fragment, paramInt1, paramInt2);
    }
  }
}
