/*
 * Hosts an activity list fragment and an activity settings fragment, which it looks up by id
 * through the fragment manager after inflating its layout, and switches between the two. Selecting
 * a row loads that activity's stored configuration into the settings panel's switches, range
 * seekbars and wind direction boxes. When licensed, selecting also slides the panel in over the
 * list, and onBack reverses that. When this fragment is hidden, it saves the settings if the
 * settings fragment flagged a change, and it reports settings and list changes through the
 * optional ActivitiesCallback. The state is shared by writing straight into the child fragments'
 * package-private fields: changed, positions and activityConfig.
 */
package com.renvolin.android.islikely.main.fragments.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.renvolin.android.islikely.main.fragments.activities.WDTIsLikelyActivitySettingsFragment.SettingsTag;
import com.renvolin.android.islikely.ui.RangeSeekBar;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActivityConditions;
import unnamed.Analytics;
import unnamed.PrefsStore;
import unnamed.ConditionItem;
import unnamed.Logger;

public class WDTIsLikelyActivitiesFragment extends Fragment
        implements WDTIsLikelyActivityListFragment.SelectionListener,
        WDTIsLikelyActivitySettingsFragment.BackListener {

	public interface ActivitiesCallback {
		void onSettingsSaved();
        void onListSaved();
    }

    /**
     * Optional receiver for save notifications; it may stay null, and each call site checks it
     * first.
     */
    public ActivitiesCallback listener;

    private WDTIsLikelyActivityListFragment listFragment;
    private WDTIsLikelyActivitySettingsFragment settingsFragment;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_settings_layout, container, false);

        // Custom UI for list and settings views
        listFragment = (WDTIsLikelyActivityListFragment) getFragmentManager()
                .findFragmentById(R.id.activityListAFragment);

        // Both lookups must find a fragment, otherwise the field writes below throw a
        // NullPointerException.
        settingsFragment = (WDTIsLikelyActivitySettingsFragment) getFragmentManager()
                .findFragmentById(R.id.activitySettingsFragment);

        // The list calls onSelected through this field without a null check, including from its
        // own onActivityCreated when unlicensed, so it has to be set here.
        listFragment.selectionListener = this;
        // The back listener is only wired when licensed, matching the settings fragment, which
        // only attaches the back button click handler when licensed.
        if (WDTIsLikelyApplication.isLicensed()) {
            settingsFragment.backListener = this;
        }

        // When unlicensed, the settings panel is never hidden here, and the list selects its first
        // row itself to fill it.
        if (WDTIsLikelyApplication.isLicensed()) {
            // Hide settings until an activity is selected
            FragmentTransaction fragmentTransaction =
                    getFragmentManager().beginTransaction();

            fragmentTransaction.hide(settingsFragment);
            fragmentTransaction.commit();
        }

		return view;		
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {	
        super.onActivityCreated(savedInstanceState);
    }


    // Called when the visibility of this fragment changes
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Work happens only on the transition to hidden; becoming visible again does nothing
        // beyond the superclass call.
        if (hidden) {
            // The settings fragment sets this flag through markChanged when a switch, range or
            // wind box is edited.
            if (settingsFragment.changed) {
                Logger.log();

                // Save settings
                PrefsStore.save(ActivityConditions.getInstance().settings, "activitySettings");
                // The whole ActivityConditions settings object is written under "activitySettings"
                // and then applied, the same save-then-apply order the list fragment uses.
                PrefsStore.apply();

                if (listener != null) {
                    listener.onSettingsSaved();
                }

                // Clearing the flag keeps the next hide from saving again unless something was
                // edited in between.
                settingsFragment.changed = false;
            }

            // Notify that the order of activities changed
            if (listFragment.changed) {
                if (listener != null) {
                    listener.onListSaved();
                }
                listFragment.changed = false;
            }
        }
    }


    /*
			Activities list listener
	*/

    // Called when an activity is selected from list
    @Override
    public final void onSelected(final String activityId,
                                 final String activityName) {

        final WDTIsLikelyActivitySettingsFragment settings = settingsFragment;

        Logger.log();

        // Remove listeners
        settings.activitySwitch.setOnCheckedChangeListener(null);
        // All ten switch listeners are detached first so that the setChecked calls below do not
        // reach checkedListener as if the user had toggled them. They are reattached once every
        // value is loaded.
        settings.timeSwitch.setOnCheckedChangeListener(null);
        settings.tempSwitch.setOnCheckedChangeListener(null);
        settings.humiditySwitch.setOnCheckedChangeListener(null);
        settings.apparentTempSwitch.setOnCheckedChangeListener(null);
        settings.popSwitch.setOnCheckedChangeListener(null);
        settings.skyCoverSwitch.setOnCheckedChangeListener(null);
        settings.windSpeedSwitch.setOnCheckedChangeListener(null);
        settings.pressureSwitch.setOnCheckedChangeListener(null);
        settings.windDirSwitch.setOnCheckedChangeListener(null);

        // Change back button text
        settings.backButton.setText(activityName);

        // Map settings to UI position
        settings.positions =
                new HashMap<SettingsTag, Integer>();

        // Activity config
        settings.activityConfig =
                ActivityConditions.getInstance().getActivityConfig(activityId);

        // Set time values
        ConditionItem timeData = (ConditionItem) settings.activityConfig.get("idealTime");
        // idealTime carries enabled, currentMin and currentMax. The bounds are read through
        // toString and parseInt, so they may be stored as numbers or strings, and a non-numeric
        // value throws NumberFormatException.
        Boolean timeEnabled = (Boolean) timeData.get("enabled");
        int timeMin = Integer.parseInt(timeData.get("currentMin").toString());
        int timeMax = Integer.parseInt(timeData.get("currentMax").toString());

        // Time ranges
        final int absoluteTimeStart = 0;
        // The time bar always spans hours 0 to 23, whatever the activity config holds.
        final int absoluteTimeEnd = 23;

        // Time seekbar
        float timeAlpha = timeEnabled ? RangeSeekBar.ENABLED_ALPHA : RangeSeekBar.DISABLED_ALPHA;

        // A fresh seekbar is built on every selection instead of reusing the previous one.
        RangeSeekBar timeSeekBar =
                new RangeSeekBar<Integer>(absoluteTimeStart, absoluteTimeEnd,
                        settings.getView().getContext());

        // The bar starts invisible and fades to the enabled or disabled alpha over 300 ms once it
        // is in the container.
        timeSeekBar.setAlpha(0f);
        timeSeekBar.setSelectedMinValue(timeMin);
        timeSeekBar.setSelectedMaxValue(timeMax);
        timeSeekBar.setEnabled(timeEnabled);
        // The tag tells the shared rangeListener which setting moved.
        timeSeekBar.setTag(SettingsTag.time);
        timeSeekBar.setOnRangeSeekBarChangeListener(settings.rangeListener);

        // Swap in new seekbar
        settings.timeContainer.removeAllViews();
        // removeAllViews drops the previous activity's bar before the new one is added.
        settings.timeContainer.addView(timeSeekBar);
        timeSeekBar.animate().alpha(timeAlpha).setDuration(300).start();

        // positions maps each tag to its place in the config. Time gets -1, the activity switch
        // gets -2, and conditions get their index in idealConditions. For idealConditions [temp_F,
        // pop], the map becomes {time:-1, activity:-2, temp_F:0, pop:1}.
        settings.positions.put(SettingsTag.time, -1);

        // Switch state
        settings.timeSwitch.setChecked (timeEnabled);

        // Activity switch
        Boolean activityEnabled =
                (Boolean) settings.activityConfig.get("enabled");
        settings.positions.put(SettingsTag.activity, -2);
        settings.activitySwitch.setChecked (activityEnabled);

        // Set conditions
        ArrayList<ConditionItem> conditions =
                (ArrayList) settings.activityConfig.get("idealConditions");
        // Each condition is routed by its paramId to a row.
        for (int i = 0; i < conditions.size(); i ++) {
            ConditionItem condition = conditions.get(i);
            final String paramId = condition.get("paramId").toString();
            // valueOf throws IllegalArgumentException when paramId is not exactly a SettingsTag
            // constant name.
            final SettingsTag settingsTag =
                    SettingsTag.valueOf(paramId);
            settings.positions.put(settingsTag, i);

            Boolean conditionEnabled = (Boolean)
                    condition.get("enabled");

            // Get name if set for this condition
            ActivityConditions nameConditions = ActivityConditions.getInstance();
            // The label stays empty when ActivityConditions.conditions has no entry for this
            // paramId.
            String paramName =  "";
            if(nameConditions.conditions.containsKey(paramId)) {
                paramName =
                        (String)((HashMap<String, Object>)(nameConditions.conditions
                                .get(paramId))).get("name");
            }

            // Wind direction is shown as checkboxes rather than a seekbar. A box is checked when
            // its tag string appears in currentValues; for example, currentValues ["N","SW"] would
            // check exactly the boxes tagged that way.
            if (paramId.equals("wnd_dir")) {
                settings.windDirSwitch.setChecked (conditionEnabled);

                ArrayList currentValues =
                        (ArrayList) condition.get("currentValues");

                for (CheckBox checkbox: settings.windDirectionBoxes) {
                    checkbox.setEnabled(conditionEnabled);
                    checkbox.setChecked(currentValues.contains(checkbox.getTag().toString()));
                }

            } else {
                // The absolute bounds set the bar's range, and the current bounds set the selected
                // thumbs.
                int conditionMin = Integer.parseInt(condition.get("absoluteMin").toString());
                int conditionMax = Integer.parseInt(condition.get("absoluteMax").toString());
                int currentMin = Integer.parseInt(condition.get("currentMin").toString());
                int currentMax = Integer.parseInt(condition.get("currentMax").toString());

                // Alpha
                float alpha = conditionEnabled ? RangeSeekBar.ENABLED_ALPHA : RangeSeekBar.DISABLED_ALPHA;

                // Get unit if set for this condition
                ActivityConditions unitConditions = ActivityConditions.getInstance();
                // The unit defaults to empty when the condition has no entry in
                // ActivityConditions.conditions.
                String unit =  "";

                if(unitConditions.conditions.containsKey(paramId)) {
                    unit = (String)((HashMap<String, Object>)(unitConditions.conditions
                            .get(paramId))).get("unit");
                }

                RangeSeekBar seekBar =
                        new RangeSeekBar<Integer>(conditionMin, conditionMax,
                                settings.getView().getContext());

                seekBar.setAlpha(0f);
                seekBar.setSelectedMinValue(currentMin);
                seekBar.setSelectedMaxValue(currentMax);
                // Condition bars report changes while dragging; the time bar above does not set
                // this.
                seekBar.setNotifyWhileDragging(true);
                seekBar.setUnit(unit);
                seekBar.setEnabled(conditionEnabled);
                seekBar.setTag(settingsTag);
                seekBar.setOnRangeSeekBarChangeListener(settings.rangeListener);

                // Each known tag swaps the bar into its own row and sets that row's label and
                // switch. For other tags, the bar is built but not added to any container.
                switch (settingsTag){
                    case temp_F:
                        settings.tempLabel.setText(paramName);
                        settings.tempContainer.removeAllViews();
                        settings.tempContainer.addView(seekBar);
                        settings.tempSwitch.setChecked(conditionEnabled);
                        break;

                    case pop:
                        settings.popLabel.setText(paramName);
                        settings.popContainer.removeAllViews();
                        settings.popContainer.addView(seekBar);
                        settings.popSwitch.setChecked(conditionEnabled);
                        break;

                    case sky_cov_pct:
                        settings.skyCoverLabel.setText(paramName);
                        settings.skyCoverContainer.removeAllViews();
                        settings.skyCoverContainer.addView(seekBar);
                        settings.skyCoverSwitch.setChecked(conditionEnabled);
                        break;

                    case wnd_spd_mph:
                        settings.windSpeedLabel.setText(paramName);
                        settings.windSpeedContainer.removeAllViews();
                        settings.windSpeedContainer.addView(seekBar);
                        settings.windSpeedSwitch.setChecked(conditionEnabled);
                        break;

                    case rh_pct:
                        settings.humidityLabel.setText(paramName);
                        settings.humidityContainer.removeAllViews();
                        settings.humidityContainer.addView(seekBar);
                        settings.humiditySwitch.setChecked(conditionEnabled);
                        break;

                    case app_temp_F:
                        settings.apparentTempLabel.setText(paramName);
                        settings.apparentTempContainer.removeAllViews();
                        settings.apparentTempContainer.addView(seekBar);
                        settings.apparentTempSwitch.setChecked(conditionEnabled);
                        break;

                    case press_change_next_hour_mb:
                        settings.pressureLabel.setText(paramName);
                        settings.pressureContainer.removeAllViews();
                        settings.pressureContainer.addView(seekBar);
                        settings.pressureSwitch.setChecked(conditionEnabled);
                        break;
                    default:
                        break;
                }

                // This fades the condition bar in, the same way as the time bar.
                seekBar.animate().alpha(alpha).setDuration(300).start();
            }
        }

        // Add listeners
        settings.activitySwitch.setOnCheckedChangeListener(settings.checkedListener);
        // The listeners are reattached only after every switch holds the loaded state.
        settings.timeSwitch.setOnCheckedChangeListener(settings.checkedListener);
        settings.tempSwitch.setOnCheckedChangeListener(settings.checkedListener);
        settings.humiditySwitch.setOnCheckedChangeListener(settings.checkedListener);
        settings.apparentTempSwitch.setOnCheckedChangeListener(settings.checkedListener);
        settings.popSwitch.setOnCheckedChangeListener(settings.checkedListener);
        settings.skyCoverSwitch.setOnCheckedChangeListener(settings.checkedListener);
        settings.windSpeedSwitch.setOnCheckedChangeListener(settings.checkedListener);
        settings.pressureSwitch.setOnCheckedChangeListener(settings.checkedListener);
        settings.windDirSwitch.setOnCheckedChangeListener(settings.checkedListener);


        // Only licensed builds swap panels. Unlicensed, the visibility set up in onCreateView is
        // left as is.
        if (WDTIsLikelyApplication.isLicensed()) {
            // Show settings for chosen activity
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.animator.landing_left_in_left,
                    R.animator.landing_right_out_left);
            ft.show(settingsFragment).hide(listFragment);
            ft.commit();
        }

        // Analytics
        Analytics analytics = Analytics.getInstance();
        // The page name embeds the activity name, so selecting "Running" tracks "Activity Settings
        // (Running)".
        analytics.trackPage(String.format("Activity Settings (%s)",
                activityName));
    }

    @Override
    public final void onBack() {
        // The animations mirror onSelected's in the opposite direction: the settings panel is
        // hidden and the list is shown.
        FragmentTransaction ft= getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.landing_left_in_right, R.animator.landing_right_out_right);
        ft.hide(settingsFragment).show(listFragment);
        ft.commit();
    }

}
