/*
 * Shows onboarding pages in a ViewFlipper, moved by Next and Skip buttons and by horizontal
 * swipes. The index field tracks the shown page. showNextPage and showPreviousPage move that
 * index, set the flipper's slide animations and update the button labels, and the Next button
 * reading "Done" marks the last page. Views are bound in onCreateView, and animations and
 * listeners in onActivityCreated, which must run before any page change. Finishing or skipping is
 * reported through OnboardingCallback.onFinished.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvolin.android.islikely.R;

public final class OnboardingFragment
  extends Fragment
{
  TextView nextButton;
  TextView skipButton;
  ViewFlipper flipper;
  /**
   * Loaded in onActivityCreated and null before it.
   */
  Animation nextInAnimation;
  Animation nextOutAnimation;
  Animation previousInAnimation;
  Animation previousOutAnimation;
  /**
   * Set by the host; while null, finishing and skipping only run the page logic.
   */
  public OnboardingCallback listener = null;
  /**
   * Zero-based index of the shown page, moved in step with the flipper's displayed child.
   */
  int index = 0;
  private View.OnClickListener clickListener = new OnboardingClickListener(this);
  private View.OnTouchListener touchListener = new OnboardingSwipeListener(this);
  
  public OnboardingFragment() {}
  
  // Shows the next page; on the last page the listener is notified only when finishOnLastPage is set
  static void showNextPage(OnboardingFragment onboardingFragment, boolean finishOnLastPage)
  {
    // The button label doubles as the last-page marker, compared with the same literal set further
    // down.
    if (onboardingFragment.nextButton.getText().equals("Done"))
    {
      if ((onboardingFragment.listener != null) && (finishOnLastPage)) {
        onboardingFragment.listener.onFinished();
      }
    }
    else
    {
      onboardingFragment.index += 1;
      // Leaving the first page makes the Skip button visible.
      if (onboardingFragment.index > 0) {
        onboardingFragment.skipButton.setVisibility(View.VISIBLE);
      }
      // Example: with 3 pages, moving from index 1 to 2 gives 2 + 1 == 3, so the button now reads
      // "Done".
      if (onboardingFragment.index + 1 == onboardingFragment.flipper.getChildCount()) {
        onboardingFragment.nextButton.setText("Done");
      }
      onboardingFragment.flipper.setInAnimation(onboardingFragment.nextInAnimation);
      onboardingFragment.flipper.setOutAnimation(onboardingFragment.nextOutAnimation);
      onboardingFragment.flipper.showNext();
    }
    // updateSkipLabel acts only on page 0, where it resets the Skip text.
    onboardingFragment.updateSkipLabel();
    Logger.log();
  }
  
  static void showPreviousPage(OnboardingFragment onboardingFragment)
  {
    // On the first page a backward swipe moves nothing but still updates the label.
    if (onboardingFragment.index > 0)
    {
      onboardingFragment.index -= 1;
      Logger.log();
      // Any page before the last restores "Next"; e.g. with 3 pages, going back from index 2 to 1
      // gives 1 < 2.
      if (onboardingFragment.index < onboardingFragment.flipper.getChildCount() - 1) {
        onboardingFragment.nextButton.setText("Next");
      }
      onboardingFragment.flipper.setInAnimation(onboardingFragment.previousInAnimation);
      onboardingFragment.flipper.setOutAnimation(onboardingFragment.previousOutAnimation);
      onboardingFragment.flipper.showPrevious();
    }
    onboardingFragment.updateSkipLabel();
    Logger.log();
  }
  
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated without attaching, since the fragment framework adds the returned view to the
    // container.
    View view = inflater.inflate(R.layout.fragment_onboarding, container, false);
    this.flipper = ((ViewFlipper)view.findViewById(R.id.onboarding_flipper));
    this.nextButton = ((TextView)view.findViewById(R.id.onboarding_next_button));
    this.skipButton = ((TextView)view.findViewById(R.id.onboarding_skip_button));
    return view;
  }
  
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.previousInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.onboarding_previous_in);
    this.nextOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.onboarding_next_out);
    this.nextInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.onboarding_next_in);
    this.previousOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.onboarding_previous_out);
    this.nextButton.setOnClickListener(this.clickListener);
    this.skipButton.setOnClickListener(this.clickListener);
    // getView is non-null only after onCreateView, so the swipe listener on the root view is bound
    // here.
    getView().setOnTouchListener(this.touchListener);
  }
  
  final void updateSkipLabel()
  {
    // Only page 0 changes the label; other pages keep whatever text the Skip button already has.
    if (this.index == 0) {
      this.skipButton.setText("Skip");
    }
  }
  
  /**
   * Implemented by the host to learn that onboarding is over, from Skip or from Next on the last
   * page.
   */
  public static abstract interface OnboardingCallback
  {
    public abstract void onFinished();
  }
}
