package unnamed;

import android.animation.Animator;
import android.view.View;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;

/**
 * Runs when the hide animation ends. Both panels and the selected tab's fragment view become GONE
 * only then, so they stay visible while the animation plays.
 */
public final class AnimationHideListener
  implements Animator.AnimatorListener
{
  final IsLikelyMainActivity activity;
  
  public AnimationHideListener(IsLikelyMainActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onAnimationCancel(Animator animation) {}
  
  public final void onAnimationEnd(Animator animation)
  {
    IsLikelyMainActivity.getTopPanel(this.activity).setVisibility(View.GONE);
    IsLikelyMainActivity.getBottomPanel(this.activity).setVisibility(View.GONE);
    // Hide the fragment of the selected tab and restore its alpha for the next time it is shown
    switch (IsLikelyMainActivity.getSelectedTab(this.activity))
    {
    case R.id.tab1:
      IsLikelyMainActivity.getLocationFragment(this.activity).getView().setAlpha(1.0F);
      IsLikelyMainActivity.getLocationFragment(this.activity).getView().setVisibility(View.GONE);
      break;
    case R.id.tab2:
      IsLikelyMainActivity.getActivitiesFragment(this.activity).getView().setAlpha(1.0F);
      IsLikelyMainActivity.getActivitiesFragment(this.activity).getView().setVisibility(View.GONE);
      break;
    case R.id.tab3:
      IsLikelyMainActivity.getNotificationFragment(this.activity).getView().setAlpha(1.0F);
      IsLikelyMainActivity.getNotificationFragment(this.activity).getView().setVisibility(View.GONE);
      break;
    case R.id.tab4:
      IsLikelyMainActivity.getSettingsFragment(this.activity).getView().setAlpha(1.0F);
      IsLikelyMainActivity.getSettingsFragment(this.activity).getView().setVisibility(View.GONE);
      break;
    // Any other selected tab leaves every fragment view untouched; only the two panels are hidden.
    default:
      break;
    }
  }
  
  public final void onAnimationRepeat(Animator animation) {}
  
  public final void onAnimationStart(Animator animation) {}
}
