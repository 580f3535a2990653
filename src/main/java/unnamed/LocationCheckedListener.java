/*
 * Keeps the reminder-place selection in step with one row's switch. Each toggle adds or removes
 * that row's place in the fragment's list, writes the whole list back to preferences and marks the
 * settings as changed.
 */
package unnamed;

import android.widget.CompoundButton;

import com.valteno.android.common.location.WDTMapLocation;

final class LocationCheckedListener implements CompoundButton.OnCheckedChangeListener
    {
        
        final WDTMapLocation location;
        final ReminderSettingsFragment.ReminderLocationAdapter adapter;
        
        
        LocationCheckedListener(ReminderSettingsFragment.ReminderLocationAdapter adapter, WDTMapLocation location)
            {
            this.adapter = adapter;
            this.location = location;
            }
        
        
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
            if (isChecked)
                {
                this.adapter.fragment.selectedLocations.add(this.location);
                }
            else {
                this.adapter.fragment.selectedLocations.remove(this.location);
                }
            // The whole selection is re-encoded on every toggle, so the stored string always
            // mirrors the in-memory list.
            PrefsStore.putString(WDTMapLocation.encodeAll(this.adapter.fragment.selectedLocations), "reminderLocations");
            PrefsStore.apply();
            // With this flag set, hiding the settings screen applies preferences and asks the
            // scheduler to fetch data again.
            this.adapter.fragment.changed = true;
            }
        }
