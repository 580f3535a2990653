/*
 * Opens the legend by adding a new LegendFragment into the controls container inside a back-stack
 * transaction, so a back press or LegendCloseClickListener pops it again. When the application
 * reports licensed, the transaction also slides the legend in and hides the radar fragment, and
 * popping reverses both.
 */
package unnamed;

import android.app.FragmentTransaction;
import android.view.View;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;

final class OpenLegendClickListener implements View.OnClickListener
{
    final RadarScreenFragment fragment;
    OpenLegendClickListener(RadarScreenFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v)
    {
        // Show the legend in a new fragment.
        LegendFragment legendFragment = new LegendFragment();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        if (WDTIsLikelyApplication.isLicensed()) {
            transaction.setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out,
                    R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
        }

        transaction.add(R.id.layout_controls, legendFragment);
        if (WDTIsLikelyApplication.isLicensed()) {
            transaction.hide(fragment);
        }
        // A null name makes this an unnamed entry; popBackStack removes the most recent one.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
