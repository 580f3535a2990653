package unnamed;

import android.animation.Animator;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

final class FadeOutListener
  implements Animator.AnimatorListener
{
  final FadeOutTask task;
  
  FadeOutListener(FadeOutTask paramFadeOutTask)
  {
    this.task = paramFadeOutTask;
  }
  
  public final void onAnimationCancel(Animator paramAnimator) {}
  
  /**
   * Startup content runs once the fade-out finishes rather than when it starts.
   */
  public final void onAnimationEnd(Animator paramAnimator)
  {
    IsLikelyMainActivity.revealContent(this.task.activity);
  }
  
  public final void onAnimationRepeat(Animator paramAnimator) {}
  
  public final void onAnimationStart(Animator paramAnimator) {}
}
