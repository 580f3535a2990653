/*
 * Handles a moved range on a settings seek bar. The bar's tag selects the setting, and the
 * positions map turns it into a config index. The new minimum and maximum are stored there as
 * strings under "currentMin" and "currentMax", and the fragment is marked changed.
 */
package unnamed;

import com.renvolin.android.islikely.main.fragments.activities.WDTIsLikelyActivitySettingsFragment;
import com.renvolin.android.islikely.ui.RangeSeekBar;

import java.util.ArrayList;

public final class SettingsRangeListener
  implements RangeSeekBar.OnRangeSeekBarChangeListener
{
  final WDTIsLikelyActivitySettingsFragment fragment;
  
  public SettingsRangeListener(WDTIsLikelyActivitySettingsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue)
  {
    // The bar must report Integer values, or these casts fail.
    Integer min = (Integer) minValue;
    Integer max = (Integer) maxValue;
    WDTIsLikelyActivitySettingsFragment.SettingsTag settingsTag = (WDTIsLikelyActivitySettingsFragment.SettingsTag)bar.getTag();
    // Every branch only logs; the switch changes no state.
    switch (settingsTag)
    {
    case press_change_next_hour_mb:
      Logger.log();
      break;
    case temp_F:
      Logger.log();
      break;
    case pop:
      Logger.log();
      break;
    case sky_cov_pct:
      Logger.log();
      break;
    case wnd_spd_mph:
      Logger.log();
      break;
    case rh_pct:
      Logger.log();
      break;
    case app_temp_F:
      Logger.log();
      break;
    case time:
      Logger.log();
      break;
    default:
      break;
    }
    // Index into "idealConditions"; -1 is the ideal time
    int i = ((Integer)WDTIsLikelyActivitySettingsFragment.getPositions(this.fragment).get(settingsTag)).intValue();
    // Example: a bar tagged at position 1 moved to 60..80 stores "60" and "80" on the second ideal
    // condition.
    if (i >= 0)
    {
      ((ConditionItem)((ArrayList)this.fragment.activityConfig.get("idealConditions")).get(i)).put("currentMin", min.toString());
      ((ConditionItem)((ArrayList)this.fragment.activityConfig.get("idealConditions")).get(i)).put("currentMax", max.toString());
    }
    else if (i == -1)
    {
      ((ConditionItem)this.fragment.activityConfig.get("idealTime")).put("currentMin", min.toString());
      ((ConditionItem)this.fragment.activityConfig.get("idealTime")).put("currentMax", max.toString());
    }
    // The fragment is marked changed even when the index matches neither branch and nothing was
    // stored.
    WDTIsLikelyActivitySettingsFragment.markChanged(this.fragment);
  }
}
