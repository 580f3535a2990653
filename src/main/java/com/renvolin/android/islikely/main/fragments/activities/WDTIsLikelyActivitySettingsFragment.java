/*
 * Builds the per-activity settings panel. It has condition rows, each with a label, an on/off
 * switch and a container for a range seekbar, plus a row of eight wind direction checkboxes and an
 * activity-wide switch. Every switch is tagged with a SettingsTag, so the single shared
 * checkedListener and rangeListener can tell which setting fired. The parent writes activityConfig
 * and positions into this fragment when an activity is selected, and it reads and clears changed
 * when it is hidden. On pause, a pending change makes ReminderScheduler fetch data again. The
 * licensed build gets a back arrow and back click handling, and the unlicensed build gets row
 * icons instead.
 */
package com.renvolin.android.islikely.main.fragments.activities;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.renvolin.android.islikely.ui.RangeSeekBar;

import java.util.HashMap;

import unnamed.ConditionItem;
import unnamed.ReminderScheduler;
import unnamed.SettingsCheckedListener;
import unnamed.SettingsClickListener;
import unnamed.SettingsRangeListener;
import unnamed.WindDirectionListener;

public class WDTIsLikelyActivitySettingsFragment extends Fragment {

    // Back listener
    public interface BackListener {
        void onBack();
    }

    /**
     * Set by the parent only when licensed, the same condition under which the back button gets
     * its click handler.
     */
    BackListener backListener;

    /**
     * The condition constants must match the paramId strings in the activity config exactly,
     * because the parent maps them with valueOf. time and activity are not conditions and get the
     * positions -1 and -2.
     */
    public enum SettingsTag  {
        press_change_next_hour_mb, app_temp_F, rh_pct, wnd_spd_mph, sky_cov_pct, pop, temp_F, wnd_dir,
        time, activity
    }

    // Settings rows

    ViewGroup tempContainer;
    ViewGroup popContainer;
    ViewGroup skyCoverContainer;
    ViewGroup windSpeedContainer;
    ViewGroup humidityContainer;
    ViewGroup apparentTempContainer;
    /**
     * Each container holds at most one seekbar, which the parent replaces on every selection.
     */
    ViewGroup timeContainer;
    ViewGroup pressureContainer;

    TextView pressureLabel;
    TextView tempLabel;
    TextView humidityLabel;
    TextView apparentTempLabel;
    TextView popLabel;
    TextView skyCoverLabel;
    TextView windSpeedLabel;
    private TextView idealTimeLabel;

    TextView backButton;

    /**
     * Eight boxes in the fixed order N, NE, E, SE, S, SW, W, NW. The parent compares each box's
     * tag string to the config's currentValues.
     */
    CheckBox windDirectionBoxes[];
    private TextView windDirLabel;

    Switch timeSwitch;
    Switch tempSwitch;
    Switch humiditySwitch;
    Switch apparentTempSwitch;
    Switch popSwitch;
    Switch skyCoverSwitch;
    Switch windSpeedSwitch;
    Switch windDirSwitch;

    Switch activitySwitch;
    Switch pressureSwitch;

    // Saved configuration
    public ConditionItem<String,Object> activityConfig;

    // Marks if changed and needs save
    boolean changed = false;

    // Listeners
    CompoundButton.OnCheckedChangeListener checkedListener = new SettingsCheckedListener(this);
    /**
     * Both listeners are created once, with this fragment, and shared by all switches and all
     * seekbars.
     */
    RangeSeekBar.OnRangeSeekBarChangeListener<Integer> rangeListener = new SettingsRangeListener(this);

    // Settings positions
    HashMap<SettingsTag, Integer> positions = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_settings_panel, container, false);

        // Settings rows
        View popRow = view.findViewById(R.id.pop_row);
        // Every row reuses the same inner ids, so each lookup below is scoped to its row view
        // instead of the whole panel.
        View tempRow = view.findViewById(R.id.temp_row);
        View skyCoverRow = view.findViewById(R.id.sky_cov_pct_row);
        View windSpeedRow = view.findViewById(R.id.wind_speed_row);
        View humidityRow = view.findViewById(R.id.humidity_row);
        View apparentTempRow = view.findViewById(R.id.apparent_temp_row);
        View timeRow = view.findViewById(R.id.time_row);
        View pressureRow = view.findViewById(R.id.pressure_row);
        View windDirRow = view.findViewById(R.id.wind_dir_row);

        // Settings containers
        timeContainer = (ViewGroup) timeRow
                .findViewById(R.id.slider_container);
        tempContainer = (ViewGroup) tempRow
                .findViewById(R.id.slider_container);
        humidityContainer = (ViewGroup) humidityRow
                .findViewById(R.id.slider_container);
        apparentTempContainer = (ViewGroup) apparentTempRow
                .findViewById(R.id.slider_container);
        popContainer = (ViewGroup) popRow
                .findViewById(R.id.slider_container);
        skyCoverContainer = (ViewGroup) skyCoverRow
                .findViewById(R.id.slider_container);
        windSpeedContainer = (ViewGroup) windSpeedRow
                .findViewById(R.id.slider_container);
        pressureContainer = (ViewGroup) pressureRow
                .findViewById(R.id.slider_container);

        // The time and wind direction labels are private; only the other labels are renamed by the
        // parent on selection.
        idealTimeLabel = (TextView) timeRow
                .findViewById(R.id.settings_row_label);
        tempLabel = (TextView) tempRow
                .findViewById(R.id.settings_row_label);
        humidityLabel = (TextView) humidityRow
                .findViewById(R.id.settings_row_label);
        apparentTempLabel = (TextView) apparentTempRow
                .findViewById(R.id.settings_row_label);
        popLabel = (TextView)popRow
                .findViewById(R.id.settings_row_label);
        skyCoverLabel = (TextView)skyCoverRow
                .findViewById(R.id.settings_row_label);
        windSpeedLabel = (TextView)windSpeedRow
                .findViewById(R.id.settings_row_label);
        pressureLabel = (TextView) pressureRow
                .findViewById(R.id.settings_row_label);
        windDirLabel = (TextView) windDirRow
                .findViewById(R.id.settings_row_label);

        timeSwitch = (Switch) timeRow
                .findViewById(R.id.settings_row_switch);
        tempSwitch = (Switch) tempRow
                .findViewById(R.id.settings_row_switch);
        humiditySwitch = (Switch) humidityRow
                .findViewById(R.id.settings_row_switch);
        apparentTempSwitch = (Switch)apparentTempRow
                .findViewById(R.id.settings_row_switch);
        popSwitch = (Switch) popRow
                .findViewById(R.id.settings_row_switch);
        skyCoverSwitch = (Switch) skyCoverRow
                .findViewById(R.id.settings_row_switch);
        windSpeedSwitch = (Switch) windSpeedRow
                .findViewById(R.id.settings_row_switch);
        pressureSwitch = (Switch) pressureRow
                .findViewById(R.id.settings_row_switch);
        windDirSwitch = (Switch) windDirRow
                .findViewById(R.id.settings_row_switch);

        // The activity switch sits directly in the panel rather than inside a settings row.
        activitySwitch = (Switch) view
                .findViewById(R.id.activity_status_switch);
        
        // Tag switches
        activitySwitch.setTag(SettingsTag.activity);
        // These tags must line up with the seekbar tags the parent sets, so the shared listeners
        // see one key per setting.
        timeSwitch.setTag(SettingsTag.time);
        tempSwitch.setTag(SettingsTag.temp_F);
        humiditySwitch.setTag(SettingsTag.rh_pct);
        apparentTempSwitch.setTag(SettingsTag.app_temp_F);
        popSwitch.setTag(SettingsTag.pop);
        skyCoverSwitch.setTag(SettingsTag.sky_cov_pct);
        windSpeedSwitch.setTag(SettingsTag.wnd_spd_mph);
        pressureSwitch.setTag(SettingsTag.press_change_next_hour_mb);
        windDirSwitch.setTag(SettingsTag.wnd_dir);

        // Wind direction checkboxes
        windDirectionBoxes = new CheckBox[8];

        // The boxes are read from the wind direction row in clockwise order, starting from north.
        windDirectionBoxes[0] = (CheckBox) windDirRow
                .findViewById(R.id.direction_N);
        windDirectionBoxes[1] = (CheckBox) windDirRow
                .findViewById(R.id.direction_NE);
        windDirectionBoxes[2] = (CheckBox) windDirRow
                .findViewById(R.id.direction_E);
        windDirectionBoxes[3] = (CheckBox) windDirRow
                .findViewById(R.id.direction_SE);
        windDirectionBoxes[4] = (CheckBox) windDirRow
                .findViewById(R.id.direction_S);
        windDirectionBoxes[5] = (CheckBox) windDirRow
                .findViewById(R.id.direction_SW);
        windDirectionBoxes[6] = (CheckBox) windDirRow
                .findViewById(R.id.direction_W);
        windDirectionBoxes[7] = (CheckBox) windDirRow
                .findViewById(R.id.direction_NW);

        // Each box gets its own WindDirectionListener instance, all created with this fragment.
        for (CheckBox box: windDirectionBoxes) {
            box.setOnCheckedChangeListener(new WindDirectionListener(this));
        }

        // The time label is fixed here; the condition labels come from the config names when an
        // activity is selected.
        idealTimeLabel.setText("Ideal Time");

        // Add icons if not licensed
        if(!WDTIsLikelyApplication.isLicensed()) {
            // Unlicensed, each row label gets a 50 by 50 icon in the bottom drawable slot. The
            // clock image serves both the time and wind direction rows, and the temperature image
            // serves both temperature rows.
            Drawable clockImg = getResources().getDrawable(R.drawable.settings_clock);
            clockImg.setBounds(0, 0, 50, 50);
            idealTimeLabel.setCompoundDrawables(null, null, null, clockImg);

            Drawable windDirectionClockImg = getResources().getDrawable(R.drawable.settings_clock);
            windDirectionClockImg.setBounds(0, 0, 50, 50);
            windDirLabel.setCompoundDrawables(null, null, null, windDirectionClockImg);

            Drawable pressureImg = getResources().getDrawable(R.drawable.settings_pressure);
            pressureImg.setBounds(0, 0, 50, 50);
            pressureLabel.setCompoundDrawables(null, null, null, pressureImg);

            Drawable tempImg = getResources().getDrawable(R.drawable.settings_temperature);
            tempImg.setBounds(0, 0, 50, 50);
            tempLabel.setCompoundDrawables(null, null, null, tempImg);

            Drawable umbrellaImg = getResources().getDrawable(R.drawable.settings_umbrella);
            umbrellaImg.setBounds(0, 0, 50, 50);
            popLabel.setCompoundDrawables(null, null, null, umbrellaImg);

            Drawable cloudImg = getResources().getDrawable(R.drawable.settings_cloud);
            cloudImg.setBounds(0, 0, 50, 50);
            skyCoverLabel.setCompoundDrawables(null, null, null, cloudImg);

            Drawable windImg = getResources().getDrawable(R.drawable.settings_wind);
            windImg.setBounds(0, 0, 50, 50);
            windSpeedLabel.setCompoundDrawables(null, null, null, windImg);

            Drawable humidityImg = getResources().getDrawable(R.drawable.settings_humidity);
            humidityImg.setBounds(0, 0, 50, 50);
            humidityLabel.setCompoundDrawables(null, null, null, humidityImg);

            Drawable apparentTempImg = getResources().getDrawable(R.drawable.settings_temperature);
            apparentTempImg.setBounds(0, 0, 50, 50);
            apparentTempLabel.setCompoundDrawables(null, null, null, apparentTempImg);

        }

        backButton = (TextView) view
                .findViewById(R.id.settings_back_button);

        // setCompoundDrawablesWithIntrinsicBounds sizes the arrow itself, unlike the fixed bounds
        // used for the icons above.
        if (WDTIsLikelyApplication.isLicensed()) {
            backButton.setCompoundDrawablePadding(5);
            backButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.back_arrow_green, 0, 0, 0);
        }

        return view;
    }

    // Back button event
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlicensed, the back button keeps no click handler, so it does not lead back to the
        // list.
        if (WDTIsLikelyApplication.isLicensed()) {
            backButton.setOnClickListener(new SettingsClickListener(this));
        }
    }
    
    @Override
    public void onPause() {
    	// The flag is not cleared here; the parent resets it after saving when it is hidden.
    	super.onPause();

        // Refresh data when settings changed
        if (changed) {
            // The scheduler fetches data again so that the edited conditions take effect.
            ReminderScheduler scheduler = ReminderScheduler.getInstance();
            scheduler.fetchData();
        }

    }

    /**
     * Static accessors that give listener classes holding only a fragment reference access to its
     * package-private fields.
     */
    public static HashMap getPositions(WDTIsLikelyActivitySettingsFragment wdtIsLikelyActivitySettingsFragment) {
        return wdtIsLikelyActivitySettingsFragment.positions;
    }

    public static CheckBox[] getWindDirectionBoxes(WDTIsLikelyActivitySettingsFragment wdtIsLikelyActivitySettingsFragment) {
        return wdtIsLikelyActivitySettingsFragment.windDirectionBoxes;
    }

    public static ViewGroup getPressureContainer(WDTIsLikelyActivitySettingsFragment wdtIsLikelyActivitySettingsFragment) {
        return wdtIsLikelyActivitySettingsFragment.pressureContainer;
    }

    public static ViewGroup getTempContainer(WDTIsLikelyActivitySettingsFragment wdtIsLikelyActivitySettingsFragment) {
        return wdtIsLikelyActivitySettingsFragment.tempContainer;
    }

    public static ViewGroup getPopContainer(WDTIsLikelyActivitySettingsFragment wdtIsLikelyActivitySettingsFragment) {
        return wdtIsLikelyActivitySettingsFragment.popContainer;
    }

    public static ViewGroup getSkyCoverContainer(WDTIsLikelyActivitySettingsFragment wdtIsLikelyActivitySettingsFragment) {
        return wdtIsLikelyActivitySettingsFragment.skyCoverContainer;
    }

    public static ViewGroup getWindSpeedContainer(WDTIsLikelyActivitySettingsFragment wdtIsLikelyActivitySettingsFragment) {
        return wdtIsLikelyActivitySettingsFragment.windSpeedContainer;
    }

    public static ViewGroup getHumidityContainer(WDTIsLikelyActivitySettingsFragment wdtIsLikelyActivitySettingsFragment) {
        return wdtIsLikelyActivitySettingsFragment.humidityContainer;
    }

    public static ViewGroup getApparentTempContainer(WDTIsLikelyActivitySettingsFragment wdtIsLikelyActivitySettingsFragment) {
        return wdtIsLikelyActivitySettingsFragment.apparentTempContainer;
    }

    public static ViewGroup getTimeContainer(WDTIsLikelyActivitySettingsFragment wdtIsLikelyActivitySettingsFragment) {
        return wdtIsLikelyActivitySettingsFragment.timeContainer;
    }

    public static boolean markChanged(WDTIsLikelyActivitySettingsFragment wdtIsLikelyActivitySettingsFragment) {
        // Sets the flag and returns the assigned value, which is always true.
        return wdtIsLikelyActivitySettingsFragment.changed = true;
    }

    public static BackListener getBackListener(WDTIsLikelyActivitySettingsFragment wdTIsLikelyActivitySettingsFragment) {
        return wdTIsLikelyActivitySettingsFragment.backListener;
    }
}
