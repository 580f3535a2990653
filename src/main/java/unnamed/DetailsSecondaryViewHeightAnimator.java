/*
 * Resizes the details fragment's right panel to each animated Integer height, in pixels, so the
 * panel grows or shrinks smoothly. It mirrors DetailsViewHeightAnimator, which drives the left
 * panel.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.renvolin.android.islikely.main.fragments.home.details.WDTIsLikelyDetailsFragment;

public final class DetailsSecondaryViewHeightAnimator
    implements ValueAnimator.AnimatorUpdateListener
{

    final WDTIsLikelyDetailsFragment fragment;

    public DetailsSecondaryViewHeightAnimator(WDTIsLikelyDetailsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        // This writes into the panel's existing LayoutParams, so the panel must already have them.
        WDTIsLikelyDetailsFragment.getRightPanel(fragment).getLayoutParams().height = ((Integer)animation.getAnimatedValue()).intValue();
        // Changing LayoutParams.height alone does not remeasure the view; without requestLayout
        // the panel would keep its old size.
        WDTIsLikelyDetailsFragment.getRightPanel(fragment).requestLayout();
    }
}
