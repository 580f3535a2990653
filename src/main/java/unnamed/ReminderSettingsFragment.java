/*
 * Reminder settings screen with an on/off switch, a day-of or day-before choice, a reminder time
 * and one switch per saved place. Each control writes its value to PrefsStore at once and sets the
 * shared changed flag. When the fragment is hidden with that flag set, the preferences are applied
 * and ReminderScheduler fetches data again. onActivityCreated loads all state, and the row adapter
 * and helper listeners read and write this fragment's package-visible fields directly. A local
 * broadcast, registered from onStart to onStop, reloads the saved places.
 */
package unnamed;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.valteno.android.common.location.WDTMapLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class ReminderSettingsFragment extends Fragment implements AdapterView.OnItemSelectedListener
    {
        
        /**
         * Set by the host and called by the back label in licensed builds; while null, back taps
         * do nothing.
         */
        public SettingsBackListener listener;
        private TextView backButton;
        private Spinner daySpinner;
        private ArrayList<WDTMapLocation> locations;
        /**
         * Places with reminders turned on. LocationCheckedListener changes this list, and rows are
         * matched against it with contains, which compares using equals.
         */
        ArrayList<WDTMapLocation> selectedLocations;
        private LocationsChangedReceiver locationsReceiver;
        private TextView summaryView;
        /**
         * Created in the constructor so it exists before onActivityCreated attaches it to the
         * picker.
         */
        TimePicker.OnTimeChangedListener timeChangedListener;
        /**
         * Set by every control edit and reset to false only in onActivityCreated. onHiddenChanged
         * reads it to decide whether to apply and reschedule.
         */
        boolean changed;
        /**
         * Flipped by ToggleVisibilityClickListener; it starts false each time onActivityCreated
         * runs.
         */
        boolean timePickerVisible;
        /**
         * Only the hour and minute of this calendar feed the picker and the summary.
         */
        GregorianCalendar reminderTime;
        
        
        public ReminderSettingsFragment()
            {
            super();
            this.timeChangedListener = new ReminderTimeChangedListener(this);
            }
        
        
        @Override
        public final void onCreate(Bundle savedInstanceState)
            {
            super.onCreate(savedInstanceState);
            ReminderScheduler.getInstance();
            }
        
        
        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
            {
            View view = inflater.inflate(R.layout.view_reminder_settings, container, false);
            this.backButton = (TextView) view.findViewById(R.id.back);
            // The back arrow and click handler are added only in licensed builds; otherwise the
            // label has no listener.
            if (WDTIsLikelyApplication.isLicensed())
                {
                this.backButton.setCompoundDrawablePadding(5);
                this.backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_arrow_green, 0, 0, 0);
                this.backButton.setOnClickListener(new ReminderBackClickListener(this));
                }
            
            return view;
            }
        
        
        @Override
        public final void onActivityCreated(Bundle savedInstanceState)
            {
            super.onActivityCreated(savedInstanceState);
            this.locations = SavedPlacesManager.getSavedLocations();
            this.selectedLocations = SavedPlacesManager.getReminderLocations();
            // Because timePickerVisible starts false, the first tap on the summary makes the time
            // row visible.
            this.changed = false;
            this.timePickerVisible = false;
            this.locationsReceiver = new LocationsChangedReceiver();
            // The stored time uses the fixed pattern h:mm a, for example "7:30 PM". Locale.US
            // keeps the AM/PM markers independent of the device language.
            SimpleDateFormat df = new SimpleDateFormat("h:mm a", Locale.US);
            Date date = TimeUtils.parseDate(PrefsStore.getString("kLKLYRemindersSettingsDate"), df);
            this.reminderTime = TimeUtils.toMinuteCalendar(date);
            final View view = this.getView();
            // The switch is set before its listener is attached, so loading the saved state does
            // not mark the settings changed.
            final Switch enabledSwitch = (Switch) view.findViewById(R.id.enable_switch);
            enabledSwitch.setChecked(PrefsStore.getBoolean("kLKLYRemindersSettingsEnabled"));
            enabledSwitch.setOnCheckedChangeListener(new ReminderEnabledListener(this));
            final View timeRow = view.findViewById(R.id.time_row);
            this.summaryView = (TextView) view.findViewById(R.id.date_summary);
            this.summaryView.setOnClickListener(new ToggleVisibilityClickListener(this, timeRow));
            Context context = view.getContext();
            this.daySpinner = (Spinner) view.findViewById(R.id.day_spinner);
            this.daySpinner.setOnItemSelectedListener(this);
            ArrayAdapter adapter = ArrayAdapter.<CharSequence>createFromResource(context, R.array.reminder_days, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.daySpinner.setAdapter(adapter);
            // Position 0 is day-of and position 1 is day-before, the same mapping onItemSelected
            // and updateSummary use.
            long dayBefore = PrefsStore.getBoolean("kLKLYRemindersSettingsDayBefore")? 1 : 0;
            this.daySpinner.setSelection((int) dayBefore);
            // Must run after daySpinner, summaryView and reminderTime are all assigned, because
            // updateSummary reads all three.
            this.updateSummary();
            TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
            // The picker takes hours from 0 to 23 even in 12-hour view, so 7:30 PM is set as hour
            // 19, minute 30.
            timePicker.setCurrentHour(Integer.valueOf(this.reminderTime.get(Calendar.HOUR_OF_DAY)));
            timePicker.setCurrentMinute(Integer.valueOf(this.reminderTime.get(Calendar.MINUTE)));
            timePicker.setIs24HourView(false);
            // Attached after the hour and minute are set, so seeding the picker does not fire the
            // listener or mark the settings changed.
            timePicker.setOnTimeChangedListener(this.timeChangedListener);
            ListView listView = (ListView) this.getView().findViewById(R.id.locations_list);
            // The adapter reads the locations field on every call. Replacing that field and
            // notifying, as the receiver does, therefore shows the new places.
            listView.setAdapter(new ReminderLocationAdapter(this.getActivity()));
            }
        
        
        /**
         * Builds the summary from the spinner position and reminderTime. Position 0 gives "Day of
         * at " and any other position gives "Day before at ", each followed by the formatted time.
         */
        final void updateSummary()
            {
            String prefix = "Day before at ";
            if (daySpinner.getSelectedItemPosition() == 0)
                {
                prefix = "Day of at ";
                }
            summaryView.setText(prefix.concat(TimeUtils.formatAmPm(this.reminderTime)));
            }
        
        
        // Shows the empty placeholder when no locations are saved
        private void updateEmptyState()
            {
            View view = this.getView();
            View contentView = view.findViewById(R.id.content_locations);
            View emptyLocations = view.findViewById(R.id.empty_locations);
            int locationsSize = locations.size();
            // Exactly one of the two panels is visible after this, depending on whether any place
            // is saved.
            if (locationsSize == 0)
                {
                emptyLocations.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                }
            else {
                contentView.setVisibility(View.VISIBLE);
                emptyLocations.setVisibility(View.GONE);
                }
            }
        
        
        @Override
        public final void onResume()
            {
            super.onResume();
            // Only the placeholder is refreshed from the current list; the list itself is reloaded
            // only by the broadcast receiver.
            this.updateEmptyState();
            }
        
        
        @Override
        public final void onStart()
            {
            super.onStart();
            LocationsChangedReceiver receiver = this.locationsReceiver;
            // The action comes from ExtraKeys.key, the same call onReceive compares against.
            IntentFilter intentFilter = new IntentFilter(ExtraKeys.key("locationsChanged"));
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.getActivity());
            // Registering here and unregistering in onStop keeps the receiver active only while
            // the fragment is started, so broadcasts sent while it is stopped are not received.
            manager.registerReceiver(receiver, intentFilter);
            }
        
        
        @Override
        public final void onStop()
            {
            super.onStop();
            LocationsChangedReceiver receiver = this.locationsReceiver;
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.getActivity());
            manager.unregisterReceiver(receiver);
            }
        
        
        /**
         * Showing the fragment repeats the empty-state check inline. Hiding it with changed set
         * commits the queued preference writes and asks ReminderScheduler to fetch data. changed
         * is not reset here, so later hides apply and fetch again.
         */
        @Override
        public final void onHiddenChanged(boolean hidden)
            {
            super.onHiddenChanged(hidden);
            if (!hidden)
                {
                View view = this.getView();
                View contentView = view.findViewById(R.id.content_locations);
                View emptyLocations = view.findViewById(R.id.empty_locations);
                int locationsSize = locations.size();
                if (locationsSize == 0)
                    {
                    emptyLocations.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    }
                else {
                    contentView.setVisibility(View.VISIBLE);
                    emptyLocations.setVisibility(View.GONE);
                    }
                }
            else if (this.changed)
                {
                // Persist settings and reschedule reminders once the screen is left
                PrefsStore.apply();
                ReminderScheduler scheduler = ReminderScheduler.getInstance();
                scheduler.fetchData();
                }
            }
        
        
        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
            // Position 1 stores true (day before); position 0, or any other position, stores
            // false.
            PrefsStore.putBoolean(position == 1, "kLKLYRemindersSettingsDayBefore");
            this.updateSummary();
            this.changed = true;
            }
        
        
        /**
         * Empty on purpose: when nothing is selected, the stored day choice stays as it is.
         */
        @Override
        public final void onNothingSelected(AdapterView<?> parent)
            {
            
            }
        
        
        /**
         * An inner class, so onReceive can replace the outer locations list and refresh that
         * list's adapter.
         */
        final class LocationsChangedReceiver extends BroadcastReceiver
            {
            
            public LocationsChangedReceiver()
                {
                super();
                }
            
            
            @Override
            public final void onReceive(Context context, Intent intent)
                {
                String action = intent.getAction();
                String key = ExtraKeys.key("locationsChanged");
                if (action.equals(key))
                    {
                    // Only the saved places are reloaded. selectedLocations keeps its entries,
                    // including any for places that are gone.
                    locations = SavedPlacesManager.getSavedLocations();
                    ((BaseAdapter) ((ListView) getView().findViewById(R.id.locations_list)).getAdapter()).notifyDataSetChanged();
                    updateEmptyState();
                    }
                }
            }
        
        
        /**
         * Provides one row per saved place. It reads the outer locations and selectedLocations on
         * every call and keeps no copy of its own.
         */
        final class ReminderLocationAdapter extends BaseAdapter
            {
            
            // Owning fragment, reached from the per-row switch listeners
            final ReminderSettingsFragment fragment = ReminderSettingsFragment.this;
            private LayoutInflater inflater;
            
            
            public ReminderLocationAdapter(Context context)
                {
                super();
                inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
            
            
            @Override
            public final int getCount()
                {
                return locations.size();
                }
            
            
            @Override
            public final Object getItem(int position)
                {
                return null;
                }
            
            
            @Override
            public final long getItemId(int position)
                {
                // The row position doubles as the item id.
                return position;
                }
            
            
            @Override
            public final View getView(int position, View convertView, ViewGroup parent)
                {
                View view = convertView;
                LocationViewHolder holder;
                // A new row is inflated once and its holder is stored in the tag. Recycled rows
                // take the holder back from the tag and skip the findViewById lookups.
                if (view == null)
                    {
                    view = this.inflater.inflate(R.layout.view_locations_list_item, parent, false);
                    holder = new LocationViewHolder();
                    view.setTag(holder);
                    holder.nameView = (TextView) view.findViewById(R.id.name);
                    holder.enabledSwitch = (Switch) view.findViewById(R.id.location_reminder_switch);
                    }
                else {
                    holder = (LocationViewHolder)view.getTag();
                    }
                
                WDTMapLocation location = locations.get(position);
                String name = location.name;
                holder.nameView.setText(name);
                // Membership is decided by equals, so a place counts as selected when an equal
                // object is in selectedLocations.
                boolean contains = selectedLocations.contains(location);
                // A recycled row still has the listener of the place it showed before.
                holder.enabledSwitch.setOnCheckedChangeListener(null);
                // setChecked runs while the switch has no listener, so showing a row never changes
                // the saved selection.
                holder.enabledSwitch.setChecked(contains);
                holder.enabledSwitch.setOnCheckedChangeListener(new LocationCheckedListener(this, location));
                return view;
                }
            
            
            /**
             * Caches a row's name view and switch between binds.
             */
            final class LocationViewHolder
                {
                
                Switch enabledSwitch;
                TextView nameView;
                
                
                LocationViewHolder()
                    {
                    super();
                    }
                }
            }
        }
