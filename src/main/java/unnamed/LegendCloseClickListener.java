/*
 * Closes the legend by popping the activity's fragment back stack, which undoes the transaction
 * that OpenLegendClickListener added with addToBackStack.
 */
package unnamed;

import android.app.FragmentManager;
import android.view.View;

final class LegendCloseClickListener implements View.OnClickListener
{
    final LegendFragment fragment;
    LegendCloseClickListener(LegendFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v)
    {
        FragmentManager fm = fragment.getActivity().getFragmentManager();
        fm.popBackStack();
    }
}
