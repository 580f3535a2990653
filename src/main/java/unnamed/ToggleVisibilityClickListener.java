/*
 * Each tap flips the fragment's timePickerVisible flag and shows or hides the target row to match,
 * using GONE when hidden. The flag lives on the fragment, and onActivityCreated resets it to
 * false.
 */
package unnamed;

import android.view.View;

final class ToggleVisibilityClickListener implements View.OnClickListener
    {
        
        final View target;
        final ReminderSettingsFragment fragment;
        
        
        ToggleVisibilityClickListener(ReminderSettingsFragment owner, View target)
            {
            this.fragment = owner;
            this.target = target;
            }
        
        
        @Override
        public final void onClick(View view)
            {
            boolean pickerVisible = this.fragment.timePickerVisible;
            boolean newVisibility;
            // Both branches store the new flag first and then derive the visibility from it: true
            // gives VISIBLE and false gives GONE. Starting from false, one tap shows the row and
            // the next tap hides it again.
            if (pickerVisible)
                {
                newVisibility = false;
                this.fragment.timePickerVisible = newVisibility;
                newVisibility = this.fragment.timePickerVisible;
                int visibility = View.GONE;
                if (newVisibility)
                    {
                    visibility = View.VISIBLE;
                    }
                this.target.setVisibility(visibility);
                return;
                }
            else {
                newVisibility = true;
                }
            this.fragment.timePickerVisible = newVisibility;
            newVisibility = this.fragment.timePickerVisible;
            int visibility = View.GONE;
            if (newVisibility)
                {
                visibility = View.VISIBLE;
                }
            this.target.setVisibility(visibility);
            }
        }
