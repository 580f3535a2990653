package unnamed;

import android.view.View;

final class TagLongClickListener
    implements android.view.View.OnLongClickListener
{

    final HourlyForecastFragment owner;

    TagLongClickListener(HourlyForecastFragment hourlyforecastfragment)
    {
        owner = hourlyforecastfragment;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        // The view must carry a tag; returning false leaves the long click unconsumed.
        String s = view.getTag().toString();
        if (s != null)
        {
            owner.forecastLoader.onTimeSelected(s);
        }
        return false;
    }
}
