/*
 * Keeps an activity's list of ideal wind directions in step with its direction checkboxes. Each
 * checkbox's tag text is one direction. Checking adds it to the "currentValues" list of the
 * wind-direction condition, found through the positions map, and unchecking removes it. The
 * fragment is then marked changed.
 */
package unnamed;

import android.widget.CompoundButton;

import com.renvolin.android.islikely.main.fragments.activities.WDTIsLikelyActivitySettingsFragment;

import java.util.ArrayList;

public final class WindDirectionListener
  implements CompoundButton.OnCheckedChangeListener
{
  final WDTIsLikelyActivitySettingsFragment fragment;
  
  public WindDirectionListener(WDTIsLikelyActivitySettingsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // The positions map must hold the wind-direction tag, or unboxing its index fails.
    int windIndex = ((Integer)WDTIsLikelyActivitySettingsFragment.getPositions(this.fragment).get(WDTIsLikelyActivitySettingsFragment.SettingsTag.wnd_dir)).intValue();
    ArrayList directions = (ArrayList)((ConditionItem)((ArrayList)this.fragment.activityConfig.get("idealConditions")).get(windIndex)).get("currentValues");
    new StringBuilder("Dir: ").append(button.getTag().toString());
    Logger.log();
    // A direction already listed is not added again (loading a panel checks the boxes of the
    // listed ones), so one uncheck removes it.
    if (isChecked) {
      if (!directions.contains(button.getTag().toString())) {
        directions.add(button.getTag().toString());
      }
    } else {
      // remove(Object) drops only the first match, which is enough because the add above keeps
      // entries unique.
      directions.remove(button.getTag().toString());
    }
    ((ConditionItem)((ArrayList)this.fragment.activityConfig.get("idealConditions")).get(windIndex)).put("currentValues", directions);
    // Marked changed on every toggle, even when the list ended up the same.
    WDTIsLikelyActivitySettingsFragment.markChanged(this.fragment);
  }
}
