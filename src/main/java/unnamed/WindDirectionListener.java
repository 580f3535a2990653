package unnamed;

import android.widget.CompoundButton;

import com.renvolin.android.islikely.main.fragments.activities.WDTIsLikelyActivitySettingsFragment;

import java.util.ArrayList;

public final class WindDirectionListener
  implements CompoundButton.OnCheckedChangeListener
{
  final WDTIsLikelyActivitySettingsFragment fragment;
  
  public WindDirectionListener(WDTIsLikelyActivitySettingsFragment paramWDTIsLikelyActivitySettingsFragment)
  {
    this.fragment = paramWDTIsLikelyActivitySettingsFragment;
  }
  
  /**
   * Each direction button's tag text is added to or removed from the wind condition's
   * currentValues list, then the settings are saved.
   */
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    int i = ((Integer)WDTIsLikelyActivitySettingsFragment.getPositions(this.fragment).get(WDTIsLikelyActivitySettingsFragment.SettingsTag.wnd_dir)).intValue();
    ArrayList localArrayList = (ArrayList)((ConditionItem)((ArrayList)this.fragment.activityConfig.get("idealConditions")).get(i)).get("currentValues");
    new StringBuilder("Dir: ").append(paramCompoundButton.getTag().toString());
    Logger.log();
    // A direction already listed is not added again (loading a panel checks the boxes of the
    // listed ones), so one uncheck removes it.
    if (paramBoolean) {
      if (!localArrayList.contains(paramCompoundButton.getTag().toString())) {
        localArrayList.add(paramCompoundButton.getTag().toString());
      }
    } else {
      localArrayList.remove(paramCompoundButton.getTag().toString());
    }
    ((ConditionItem)((ArrayList)this.fragment.activityConfig.get("idealConditions")).get(i)).put("currentValues", localArrayList);
    WDTIsLikelyActivitySettingsFragment.markChanged(this.fragment);
  }
}
