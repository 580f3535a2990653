/*
 * A long press on a tagged view passes the tag's text as a time to the owner's forecast loader.
 */
package unnamed;

import android.view.View;

final class TagLongClickListener
    implements android.view.View.OnLongClickListener
{

    final HourlyForecastFragment owner;

    TagLongClickListener(HourlyForecastFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        String time = view.getTag().toString();
        // The view must have a tag, or the toString call above throws NullPointerException.
        if (time != null)
        {
            owner.forecastLoader.onTimeSelected(time);
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
