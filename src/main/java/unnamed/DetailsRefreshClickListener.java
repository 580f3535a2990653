/*
 * Any click on the attached view asks the hourly summary fragment's listener to refresh.
 * HourlySummaryFragment attaches it to its refresh view in onCreateView.
 */
package unnamed;

import android.view.View;

final class DetailsRefreshClickListener
    implements android.view.View.OnClickListener
{

    final HourlySummaryFragment owner;

    DetailsRefreshClickListener(HourlySummaryFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        owner.listener.onRefresh();
    }
}
