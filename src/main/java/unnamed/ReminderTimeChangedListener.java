/*
 * Turns each time-picker change into the stored reminder time. It builds a calendar for today at
 * the picked hour and minute, saves the time as AM/PM text, refreshes the owner's summary and
 * marks the settings as changed.
 */
package unnamed;

import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

final class ReminderTimeChangedListener implements TimePicker.OnTimeChangedListener
    {
        
        final ReminderSettingsFragment owner;
        
        
        ReminderTimeChangedListener(ReminderSettingsFragment owner)
            {
            this.owner = owner;
            }
        
        
        // Stores the picked time on today's date
        @Override
        public final void onTimeChanged(TimePicker view, int hourOfDay, int minute)
            {
            GregorianCalendar calendar;
            Calendar now = Calendar.getInstance(Locale.US);
            // Seconds are set to zero, so picking 19:05 gives today at 19:05:00 in the default
            // time zone.
            calendar = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, 0);
            this.owner.reminderTime = calendar;
            // onActivityCreated parses this text back with the "h:mm a" pattern, so the stored
            // form must keep to it.
            PrefsStore.putString(TimeUtils.formatAmPm(this.owner.reminderTime), "kLKLYRemindersSettingsDate");
            this.owner.updateSummary();
            this.owner.changed = true;
            }
        }
