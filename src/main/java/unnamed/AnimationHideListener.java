package unnamed;

import android.animation.Animator;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

/**
 * Runs when the hide animation ends. Both panels and the selected tab's fragment view become GONE
 * (8) only then, so they stay visible while the animation plays.
 */
public final class AnimationHideListener
  implements Animator.AnimatorListener
{
  final IsLikelyMainActivity activity;
  
  public AnimationHideListener(IsLikelyMainActivity paramIsLikelyMainActivity)
  {
    this.activity = paramIsLikelyMainActivity;
  }
  
  public final void onAnimationCancel(Animator paramAnimator) {}
  
  public final void onAnimationEnd(Animator paramAnimator)
  {
    IsLikelyMainActivity.getTopPanel(this.activity).setVisibility(8);
    IsLikelyMainActivity.getBottomPanel(this.activity).setVisibility(8);
    // Hide the fragment of the selected tab and restore its alpha for the next time it is shown
    switch (IsLikelyMainActivity.getSelectedTab(this.activity))
    {
    case 2131624249:
      IsLikelyMainActivity.getLocationFragment(this.activity).getView().setAlpha(1.0F);
      IsLikelyMainActivity.getLocationFragment(this.activity).getView().setVisibility(8);
      break;
    case 2131624250:
      IsLikelyMainActivity.getActivitiesFragment(this.activity).getView().setAlpha(1.0F);
      IsLikelyMainActivity.getActivitiesFragment(this.activity).getView().setVisibility(8);
      break;
    case 2131624251:
      IsLikelyMainActivity.getNotificationFragment(this.activity).getView().setAlpha(1.0F);
      IsLikelyMainActivity.getNotificationFragment(this.activity).getView().setVisibility(8);
      break;
    case 2131624252:
      IsLikelyMainActivity.getSettingsFragment(this.activity).getView().setAlpha(1.0F);
      IsLikelyMainActivity.getSettingsFragment(this.activity).getView().setVisibility(8);
      break;
    // Any other selected tab leaves every fragment view untouched; only the two panels are hidden.
    default:
      break;
    }
  }
  
  public final void onAnimationRepeat(Animator paramAnimator) {}
  
  public final void onAnimationStart(Animator paramAnimator) {}
}
