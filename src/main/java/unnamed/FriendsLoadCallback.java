package unnamed;

import com.google.gson.JsonArray;

import com.renvolin.android.islikely.dataManager.model.HourlySummary;
import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;
import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriendSerializer;

import java.util.ArrayList;
import java.util.Date;

/**
 * Updates owner.friends only when events and a first summary both exist; otherwise the old list
 * stays.
 */
final class FriendsLoadCallback
    implements UserEventCache.UsersCallback
{

    final HourlyForecastFragment owner;

    FriendsLoadCallback(HourlyForecastFragment hourlyforecastfragment)
    {
        owner = hourlyforecastfragment;
    }

    @Override
    public final void onUsers(JsonArray eventarray)
    {
        if (eventarray != null)
        {
            ArrayList<WDTIsLikelyFriend> friendlist = WDTIsLikelyFriendSerializer.deserializeArray(eventarray);
            HourlySummary hourlysummary = owner.getSummary(0);
            if (hourlysummary != null)
            {
                ArrayList arraylist = new ArrayList();
                Date date = TimeUtils.parseDate(hourlysummary.time_local(), owner.timeFormat);
                // keep only friends with an event on the summary's day
                for (WDTIsLikelyFriend wdtislikelyfriend : friendlist)
                {
                    for (Long long1 : wdtislikelyfriend.getEventStartDates())
                    {
                        if (TimeUtils.isSameDayMillis(long1.longValue(), date.getTime()))
                        {
                            arraylist.add(wdtislikelyfriend);
                            // Stop at the first match so each friend is added once.
                            break;
                        }
                    }
                }

                ArrayList arraylist1 = owner.friends;
                owner.friends = arraylist;
                // ArrayList.equals compares elements in order, so a reordered list also counts as
                // changed.
                if (!owner.friends.equals(arraylist1) && owner.selectedDate != null)
                {
                    owner.renderDate(owner.selectedDate);
                }
            }
        }
        // Runs even when no events or no summary arrived.
        HourlyForecastFragment.resetFriendsLoading(owner);
    }
}
