/*
 * Turns a tapped settings row into its section name, using the row position as an index into the
 * static sections array. It marks that section as selected on the fragment, logs, and passes the
 * name to the fragment's listener when one is set.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.renvolin.android.islikely.main.fragments.settings.WDTIsLikelySettingsListFragment;

public final class SettingsListItemClickListener implements AdapterView.OnItemClickListener
    {
        
        final WDTIsLikelySettingsListFragment fragment;
        
        
        public SettingsListItemClickListener(WDTIsLikelySettingsListFragment fragment)
            {
            this.fragment = fragment;
            }
        
        
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            // The position indexes sections directly, so rows must follow the array's order; a
            // position past its end throws ArrayIndexOutOfBoundsException.
            WDTIsLikelySettingsListFragment.setSelected(this.fragment, WDTIsLikelySettingsListFragment.sections[position]);
            String section = WDTIsLikelySettingsListFragment.sections[position];
            Logger.log();
            if (WDTIsLikelySettingsListFragment.getListener(this.fragment) != null)
                {
                WDTIsLikelySettingsListFragment.getListener(this.fragment).onItemSelected(section);
                }
            }
        }
