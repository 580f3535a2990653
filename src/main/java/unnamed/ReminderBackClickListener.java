/*
 * Sends a tap on the reminder screen's back label to the owner's back listener. The tap does
 * nothing while that listener is null.
 */
package unnamed;

import android.view.View;

final class ReminderBackClickListener implements View.OnClickListener
    {
        
        final ReminderSettingsFragment owner;
        
        
        ReminderBackClickListener(ReminderSettingsFragment owner)
            {
            this.owner = owner;
            }
        
        
        @Override
        public final void onClick(View view)
            {
            // The field is read on every tap, so the host may set or replace the listener after
            // the view exists.
            if (this.owner.listener != null)
                {
                this.owner.listener.onBackPressed();
                }
            }
        }
