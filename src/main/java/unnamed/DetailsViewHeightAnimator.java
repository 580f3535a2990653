/*
 * Resizes the details fragment's left panel to each animated Integer height, in pixels. It pairs
 * with DetailsSecondaryViewHeightAnimator, which does the same for the right panel.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.renvolin.android.islikely.main.fragments.home.details.WDTIsLikelyDetailsFragment;

public final class DetailsViewHeightAnimator
    implements ValueAnimator.AnimatorUpdateListener
{

    final WDTIsLikelyDetailsFragment fragment;

    public DetailsViewHeightAnimator(WDTIsLikelyDetailsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        // Writes into the panel's existing LayoutParams, which must not be null.
        WDTIsLikelyDetailsFragment.getLeftPanel(fragment).getLayoutParams().height = ((Integer)animation.getAnimatedValue()).intValue();
        // Without this call the new height would not be applied until some other layout pass.
        WDTIsLikelyDetailsFragment.getLeftPanel(fragment).requestLayout();
    }
}
