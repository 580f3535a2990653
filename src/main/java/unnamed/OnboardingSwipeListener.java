package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class OnboardingSwipeListener
  implements View.OnTouchListener
{
  private float downX;
  private float upX;
  final OnboardingFragment fragment;
  
  OnboardingSwipeListener(OnboardingFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Always consumes the event. Returning false on ACTION_DOWN would stop the ACTION_UP
   * that measures the swipe from arriving.
   */
  public final boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.downX = event.getX();
      break;
    case MotionEvent.ACTION_UP:
    {
      this.upX = event.getX();
      // A horizontal swipe longer than 80 px flips the page
      float swipeDistance = this.downX - this.upX;
      if (Math.abs(swipeDistance) > 80.0F)
      {
        // A finger moving right (downX < upX) goes back and one moving left goes forward. A swipe
        // on the last page never finishes onboarding.
        if (swipeDistance < 0.0F)
        {
          OnboardingFragment.showPreviousPage(this.fragment);
          break;
        }
        if (swipeDistance > 0.0F) {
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
