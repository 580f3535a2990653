/*
 * Paints the details fragment's color-target view with each frame's animated value. The driving
 * ValueAnimator must produce Integer color values, or the cast in onAnimationUpdate throws
 * ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.renvolin.android.islikely.main.fragments.home.details.WDTIsLikelyDetailsFragment;

public final class DetailsBackgroundColorAnimator
    implements ValueAnimator.AnimatorUpdateListener
{

    final WDTIsLikelyDetailsFragment fragment;

    public DetailsBackgroundColorAnimator(WDTIsLikelyDetailsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        // The view is looked up again on every frame rather than held here.
        WDTIsLikelyDetailsFragment.getColorTargetView(fragment).setBackgroundColor(((Integer)animation.getAnimatedValue()).intValue());
    }
}
