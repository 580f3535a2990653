/*
 * Saves the reminder on/off switch to preferences as soon as it changes and marks the reminder
 * settings as changed.
 */
package unnamed;

import android.widget.CompoundButton;

final class ReminderEnabledListener implements CompoundButton.OnCheckedChangeListener
    {
        
        final ReminderSettingsFragment owner;
        
        
        ReminderEnabledListener(ReminderSettingsFragment owner)
            {
            this.owner = owner;
            }
        
        
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
            PrefsStore.putBoolean(isChecked, "kLKLYRemindersSettingsEnabled");
            // The write is only queued here. The owner applies it, and reschedules reminders, when
            // it is hidden with this flag set.
            this.owner.changed = true;
            }
        }
