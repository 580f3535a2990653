/*
 * Finishes a fade-in of the main container. When the animation ends, it sets the container's
 * background to the default colour, resets its alpha to fully opaque and clears the activity's
 * tutorial-pending flag.
 */
package unnamed;

import android.animation.Animator;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;

public final class FadeInListener
  implements Animator.AnimatorListener
{
  final IsLikelyMainActivity activity;
  
  public FadeInListener(IsLikelyMainActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onAnimationCancel(Animator animation) {}
  
  /**
   * A cancelled animation still ends up here, because Animator calls onAnimationEnd after
   * onAnimationCancel.
   */
  public final void onAnimationEnd(Animator animation)
  {
    IsLikelyMainActivity.getContainer(this.activity).setBackgroundResource(R.color.default_background);
    IsLikelyMainActivity.getContainer(this.activity).setAlpha(1.0F);
    IsLikelyMainActivity.clearTutorialPending(this.activity);
  }
  
  public final void onAnimationRepeat(Animator animation) {}
  
  public final void onAnimationStart(Animator animation) {}
}
