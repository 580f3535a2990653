/*
 * Sets the details fragment's color-target view background to each animated Integer color. It
 * behaves the same as DetailsBackgroundColorAnimator, so either can be attached to a color
 * animator.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.renvolin.android.islikely.main.fragments.home.details.WDTIsLikelyDetailsFragment;

public final class DetailsBackgroundColorAnimatorAlt
    implements ValueAnimator.AnimatorUpdateListener
{

    final WDTIsLikelyDetailsFragment fragment;

    public DetailsBackgroundColorAnimatorAlt(WDTIsLikelyDetailsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        // The animated value must be an Integer, or the cast throws ClassCastException.
        WDTIsLikelyDetailsFragment.getColorTargetView(fragment).setBackgroundColor(((Integer)animation.getAnimatedValue()).intValue());
    }
}
