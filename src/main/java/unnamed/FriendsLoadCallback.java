/*
 * Receives the user list and keeps only friends with an event on the day of the owner's first
 * hourly summary. It swaps that subset into owner.friends and re-renders the selected date only if
 * the set changed. It clears the owner's friends-loading state in every case.
 */
package unnamed;

import com.google.gson.JsonArray;

import com.renvolin.android.islikely.dataManager.model.HourlySummary;
import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;
import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriendSerializer;

import java.util.ArrayList;
import java.util.Date;

final class FriendsLoadCallback
    implements UserEventCache.UsersCallback
{

    final HourlyForecastFragment owner;

    FriendsLoadCallback(HourlyForecastFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onUsers(JsonArray users)
    {
        // With null users, or with no first summary, owner.friends is left as it was.
        if (users != null)
        {
            ArrayList<WDTIsLikelyFriend> allFriends = WDTIsLikelyFriendSerializer.deserializeArray(users);
            HourlySummary summary = owner.getSummary(0);
            if (summary != null)
            {
                ArrayList friendsOnDay = new ArrayList();
                // The owner's timeFormat must match summary.time_local(), or the date used below
                // will not be correct.
                Date date = TimeUtils.parseDate(summary.time_local(), owner.timeFormat);
                // keep only friends with an event on the summary's day
                for (WDTIsLikelyFriend friend : allFriends)
                {
                    for (Long startDate : friend.getEventStartDates())
                    {
                        // The break adds a friend only once, even with several events that day.
                        // For example, events at 9:00 and at 18:00 on the same day give one entry.
                        if (TimeUtils.isSameDayMillis(startDate.longValue(), date.getTime()))
                        {
                            friendsOnDay.add(friend);
                            break;
                        }
                    }
                }

                ArrayList previousFriends = owner.friends;
                owner.friends = friendsOnDay;
                // The equals test compares list contents in order, so the same friends in the same
                // order cause no redraw. Nothing is drawn while no date is selected.
                if (!owner.friends.equals(previousFriends) && owner.selectedDate != null)
                {
                    owner.renderDate(owner.selectedDate);
                }
            }
        }
        // This runs even when users is null, so a failed load still ends the loading state.
        HourlyForecastFragment.resetFriendsLoading(owner);
    }
}
