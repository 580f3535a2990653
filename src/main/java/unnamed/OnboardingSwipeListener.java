package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class OnboardingSwipeListener
  implements View.OnTouchListener
{
  private float downX;
  private float upX;
  final OnboardingFragment fragment;
  
  OnboardingSwipeListener(OnboardingFragment paramOnboardingFragment)
  {
    this.fragment = paramOnboardingFragment;
  }
  
  /**
   * Always consumes the event. Returning false on ACTION_DOWN (0) would stop the ACTION_UP (1)
   * that measures the swipe from arriving.
   */
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    case 0:
      this.downX = paramMotionEvent.getX();
      break;
    case 1:
    {
      this.upX = paramMotionEvent.getX();
      // A horizontal swipe longer than 80 px flips the page
      float f = this.downX - this.upX;
      if (Math.abs(f) > 80.0F)
      {
        // A finger moving right (downX < upX) goes back and one moving left goes forward. A swipe
        // on the last page never finishes onboarding.
        if (f < 0.0F)
        {
          OnboardingFragment.showPreviousPage(this.fragment);
          break;
        }
        if (f > 0.0F) {
          OnboardingFragment.showNextPage(this.fragment, false);
        }
      }
      break;
    }
    default:
      break;
    }
    return true;
  }
}
