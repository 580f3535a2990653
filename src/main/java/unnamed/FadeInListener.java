package unnamed;

import android.animation.Animator;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

public final class FadeInListener
  implements Animator.AnimatorListener
{
  final IsLikelyMainActivity activity;
  
  public FadeInListener(IsLikelyMainActivity paramIsLikelyMainActivity)
  {
    this.activity = paramIsLikelyMainActivity;
  }
  
  public final void onAnimationCancel(Animator paramAnimator) {}
  
  /**
   * After the fade-in, the container gets its final background and full alpha. Only then is the
   * tutorial flag cleared, which lets TouchLockListener pass touches through again.
   */
  public final void onAnimationEnd(Animator paramAnimator)
  {
    IsLikelyMainActivity.getContainer(this.activity).setBackgroundResource(2131230759);
    IsLikelyMainActivity.getContainer(this.activity).setAlpha(1.0F);
    IsLikelyMainActivity.clearTutorialPending(this.activity);
  }
  
  public final void onAnimationRepeat(Animator paramAnimator) {}
  
  public final void onAnimationStart(Animator paramAnimator) {}
}
