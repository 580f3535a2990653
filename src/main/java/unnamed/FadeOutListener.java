/*
 * Listener that FadeOutTask attaches to the splash image's fade-out; when that animation ends it
 * calls revealContent on the task's activity.
 */
package unnamed;

import android.animation.Animator;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

final class FadeOutListener
  implements Animator.AnimatorListener
{
  /**
   * The task is held only to reach its activity.
   */
  final FadeOutTask task;
  
  FadeOutListener(FadeOutTask task)
  {
    this.task = task;
  }
  
  public final void onAnimationCancel(Animator animation) {}
  
  public final void onAnimationEnd(Animator animation)
  {
    IsLikelyMainActivity.revealContent(this.task.activity);
  }
  
  public final void onAnimationRepeat(Animator animation) {}
  
  public final void onAnimationStart(Animator animation) {}
}
