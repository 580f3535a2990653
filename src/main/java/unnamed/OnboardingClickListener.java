package unnamed;

import android.view.View;

final class OnboardingClickListener
  implements View.OnClickListener
{
  final OnboardingFragment fragment;
  
  OnboardingClickListener(OnboardingFragment paramOnboardingFragment)
  {
    this.fragment = paramOnboardingFragment;
  }
  
  /**
   * Next advances with notification enabled, so Done finishes onboarding. Skip finishes
   * immediately from any page.
   */
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case 2131624156:
      OnboardingFragment.showNextPage(this.fragment, true);
      break;
    case 2131624157:
      if (this.fragment.listener != null) {
        this.fragment.listener.onFinished();
      }
      break;
    default:
      break;
    }
  }
}
