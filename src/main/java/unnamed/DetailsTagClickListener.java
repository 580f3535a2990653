/*
 * Opens details for a clicked day view, taking the view's tag as the key. HourlySummaryFragment
 * sets it on each day view in setupDay.
 */
package unnamed;

import android.view.View;

final class DetailsTagClickListener
    implements android.view.View.OnClickListener
{

    final HourlySummaryFragment owner;

    DetailsTagClickListener(HourlySummaryFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        // Untagged views are ignored, so clicking them opens nothing.
        if (view.getTag() != null)
        {
            owner.listener.openDetails(view.getTag().toString());
        }
    }
}
