/*
 * Handles a toggle on an activity's settings panel. The button's tag names the setting, and the
 * fragment's positions map turns it into an index in the activity config. The enabled flag is
 * written there, and the fragment is marked changed. A range setting's RangeSeekBar, found in its
 * container by the same tag, is enabled or disabled with the toggle. For wind direction, all
 * direction checkboxes follow the toggle instead.
 */
package unnamed;

import android.widget.CompoundButton;

import com.renvolin.android.islikely.main.fragments.activities.WDTIsLikelyActivitySettingsFragment;
import com.renvolin.android.islikely.ui.RangeSeekBar;

import java.util.ArrayList;

public final class SettingsCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final WDTIsLikelyActivitySettingsFragment fragment;
  
  public SettingsCheckedListener(WDTIsLikelyActivitySettingsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // The tag must be a SettingsTag; a tag of another type fails this cast, and a null tag fails
    // at the switch.
    WDTIsLikelyActivitySettingsFragment.SettingsTag localSettingsTag = (WDTIsLikelyActivitySettingsFragment.SettingsTag)buttonView.getTag();
    // Without a positions map the toggle is ignored and nothing is marked changed.
    if (WDTIsLikelyActivitySettingsFragment.getPositions(this.fragment) != null)
    {
      RangeSeekBar localRangeSeekBar;
      switch (localSettingsTag)
      {
      // Wind direction has no seek bar; its checkboxes are switched here, and the bar step at the
      // end is skipped.
      case wnd_dir:
        for (int j = 0; j < WDTIsLikelyActivitySettingsFragment.getWindDirectionBoxes(this.fragment).length; j++) {
          WDTIsLikelyActivitySettingsFragment.getWindDirectionBoxes(this.fragment)[j].setEnabled(isChecked);
        }
        localRangeSeekBar = null;
        break;
      case press_change_next_hour_mb:
        // Each range setting's bar sits in its own container and is found by the tag that came on
        // the button.
        localRangeSeekBar = (RangeSeekBar)WDTIsLikelyActivitySettingsFragment.getPressureContainer(this.fragment).findViewWithTag(localSettingsTag);
        break;
      case temp_F:
        localRangeSeekBar = (RangeSeekBar)WDTIsLikelyActivitySettingsFragment.getTempContainer(this.fragment).findViewWithTag(localSettingsTag);
        break;
      case pop:
        localRangeSeekBar = (RangeSeekBar)WDTIsLikelyActivitySettingsFragment.getPopContainer(this.fragment).findViewWithTag(localSettingsTag);
        break;
      case sky_cov_pct:
        localRangeSeekBar = (RangeSeekBar)WDTIsLikelyActivitySettingsFragment.getSkyCoverContainer(this.fragment).findViewWithTag(localSettingsTag);
        break;
      case wnd_spd_mph:
        localRangeSeekBar = (RangeSeekBar)WDTIsLikelyActivitySettingsFragment.getWindSpeedContainer(this.fragment).findViewWithTag(localSettingsTag);
        break;
      case rh_pct:
        localRangeSeekBar = (RangeSeekBar)WDTIsLikelyActivitySettingsFragment.getHumidityContainer(this.fragment).findViewWithTag(localSettingsTag);
        break;
      case app_temp_F:
        localRangeSeekBar = (RangeSeekBar)WDTIsLikelyActivitySettingsFragment.getApparentTempContainer(this.fragment).findViewWithTag(localSettingsTag);
        break;
      case time:
        localRangeSeekBar = (RangeSeekBar)WDTIsLikelyActivitySettingsFragment.getTimeContainer(this.fragment).findViewWithTag(localSettingsTag);
        break;
      // Any other tag, such as the one for the whole activity, has no bar to toggle.
      default:
        localRangeSeekBar = null;
        break;
      }
      // Index into "idealConditions"; -1 is the ideal time, -2 the activity itself
      int i = ((Integer)WDTIsLikelyActivitySettingsFragment.getPositions(this.fragment).get(localSettingsTag)).intValue();
      // Example: a tag mapped to 2 sets "enabled" on the third entry of "idealConditions". A tag
      // missing from the map fails when its Integer is unboxed.
      if (i >= 0) {
        ((ConditionItem)((ArrayList)this.fragment.activityConfig.get("idealConditions")).get(i)).put("enabled", Boolean.valueOf(isChecked));
      } else if (i == -1) {
        ((ConditionItem)this.fragment.activityConfig.get("idealTime")).put("enabled", Boolean.valueOf(isChecked));
      } else if (i == -2) {
        // Negative values other than -1 and -2 write nothing but still mark the fragment changed.
        this.fragment.activityConfig.put("enabled", Boolean.valueOf(isChecked));
      }
      WDTIsLikelyActivitySettingsFragment.markChanged(this.fragment);
      // The bar stays untouched when it is null: for wind direction, for an unknown tag, or when
      // no view in the container has that tag.
      if (localRangeSeekBar != null) {
        localRangeSeekBar.setEnabled(isChecked);
      }
    }
  }
}
