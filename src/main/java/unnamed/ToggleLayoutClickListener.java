/*
 * A click shows the friends for one layout by calling HourlyForecastFragment.showFriendsForLayout
 * with the owner and the layout given at construction.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

final class ToggleLayoutClickListener
    implements android.view.View.OnClickListener
{

    final HourlyForecastFragment owner;
    /**
     * This is the layout fixed at construction, not the clicked view, so one listener always shows
     * the same layout's friends.
     */
    final LinearLayout layout;

    ToggleLayoutClickListener(HourlyForecastFragment owner, LinearLayout layout)
    {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view)
    {
        HourlyForecastFragment.showFriendsForLayout(owner, layout);
    }
}
