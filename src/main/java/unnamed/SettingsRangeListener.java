package unnamed;

import com.renvolin.android.islikely.main.fragments.activities.WDTIsLikelyActivitySettingsFragment;
import com.renvolin.android.islikely.ui.RangeSeekBar;

import java.util.ArrayList;

public final class SettingsRangeListener
  implements RangeSeekBar.OnRangeSeekBarChangeListener
{
  final WDTIsLikelyActivitySettingsFragment fragment;
  
  public SettingsRangeListener(WDTIsLikelyActivitySettingsFragment paramWDTIsLikelyActivitySettingsFragment)
  {
    this.fragment = paramWDTIsLikelyActivitySettingsFragment;
  }
  
  /**
   * Receives a range slider's new min and max as Integers, logs them, stores both as strings in
   * the activity data and saves.
   */
  public final void onRangeSeekBarValuesChanged(RangeSeekBar paramRangeSeekBar, Object paramObject1, Object paramObject2)
  {
    Integer localInteger1 = (Integer)paramObject1;
    Integer localInteger2 = (Integer)paramObject2;
    WDTIsLikelyActivitySettingsFragment.SettingsTag localSettingsTag = (WDTIsLikelyActivitySettingsFragment.SettingsTag)paramRangeSeekBar.getTag();
    // This switch only picks the log message. Storage below is the same for every tag.
    switch (localSettingsTag)
    {
    case press_change_next_hour_mb:
      new StringBuilder("User selected pressure range: MIN=").append(localInteger1).append(", MAX=").append(localInteger2);
      Logger.log();
      break;
    case temp_F:
      new StringBuilder("User selected temp range: MIN=").append(localInteger1).append(", MAX=").append(localInteger2);
      Logger.log();
      break;
    case pop:
      new StringBuilder("User selected pop range: MIN=").append(localInteger1).append(", MAX=").append(localInteger2);
      Logger.log();
      break;
    case sky_cov_pct:
      new StringBuilder("User selected sky_cov_pct range: MIN=").append(localInteger1).append(", MAX=").append(localInteger2);
      Logger.log();
      break;
    case wnd_spd_mph:
      new StringBuilder("User selected wnd_spd_mph range: MIN=").append(localInteger1).append(", MAX=").append(localInteger2);
      Logger.log();
      break;
    case rh_pct:
      new StringBuilder("User selected rh_pct range: MIN=").append(localInteger1).append(", MAX=").append(localInteger2);
      Logger.log();
      break;
    case app_temp_F:
      new StringBuilder("User selected app_temp_F range: MIN=").append(localInteger1).append(", MAX=").append(localInteger2);
      Logger.log();
      break;
    case time:
      new StringBuilder("User selected time range: MIN=").append(localInteger1).append(", MAX=").append(localInteger2);
      Logger.log();
      break;
    default:
      break;
    }
    // Index into "idealConditions"; -1 is the ideal time
    int i = ((Integer)WDTIsLikelyActivitySettingsFragment.getPositions(this.fragment).get(localSettingsTag)).intValue();
    // Values are stored as strings, so a range of 20 to 75 is saved as "20" and "75". Negative
    // indexes other than -1 change no data, yet the settings are still saved.
    if (i >= 0)
    {
      ((ConditionItem)((ArrayList)this.fragment.activityConfig.get("idealConditions")).get(i)).put("currentMin", localInteger1.toString());
      ((ConditionItem)((ArrayList)this.fragment.activityConfig.get("idealConditions")).get(i)).put("currentMax", localInteger2.toString());
    }
    else if (i == -1)
    {
      ((ConditionItem)this.fragment.activityConfig.get("idealTime")).put("currentMin", localInteger1.toString());
      ((ConditionItem)this.fragment.activityConfig.get("idealTime")).put("currentMax", localInteger2.toString());
    }
    WDTIsLikelyActivitySettingsFragment.markChanged(this.fragment);
  }
}
