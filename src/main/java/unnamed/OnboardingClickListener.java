/*
 * Click handler shared by the onboarding Next and Skip buttons, dispatching on the clicked view's
 * id.
 */
package unnamed;

import android.view.View;

import com.renvolin.android.islikely.R;

final class OnboardingClickListener
  implements View.OnClickListener
{
  final OnboardingFragment fragment;
  
  OnboardingClickListener(OnboardingFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.onboarding_next_button:
      // Passing true lets the finish callback fire when the button already reads "Done".
      OnboardingFragment.showNextPage(this.fragment, true);
      break;
    case R.id.onboarding_skip_button:
      // Skip finishes at once without changing page.
      if (this.fragment.listener != null) {
        this.fragment.listener.onFinished();
      }
      break;
    default:
      break;
    }
  }
}
