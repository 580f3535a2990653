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

/**
 * Page flipper for onboarding. index tracks the shown child, and the next button's "Done" text
 * marks the last page.
 */
public final class OnboardingFragment
  extends Fragment
{
  TextView nextButton;
  TextView skipButton;
  ViewFlipper flipper;
  Animation nextInAnimation;
  Animation nextOutAnimation;
  Animation previousInAnimation;
  Animation previousOutAnimation;
  /**
   * Notified when onboarding ends through Done or Skip. It may stay null, in which case finishing
   * does nothing.
   */
  public OnboardingCallback listener = null;
  /**
   * Zero-based page index, kept in step with the flipper's displayed child.
   */
  int index = 0;
  private View.OnClickListener clickListener = new OnboardingClickListener(this);
  private View.OnTouchListener touchListener = new OnboardingSwipeListener(this);
  
  public OnboardingFragment() {}
  
  // Shows the next page; on the last page the listener is notified only when paramBoolean is set
  static void showNextPage(OnboardingFragment paramOnboardingFragment, boolean paramBoolean)
  {
    // The button label, not the index, decides whether this is the last page, so the text set
    // below must match this string exactly.
    if (paramOnboardingFragment.nextButton.getText().equals("Done"))
    {
      if ((paramOnboardingFragment.listener != null) && (paramBoolean)) {
        paramOnboardingFragment.listener.onFinished();
      }
    }
    else
    {
      // With 3 children, moving from index 1 to 2 makes index + 1 equal 3, so the button reads
      // Done.
      paramOnboardingFragment.index += 1;
      if (paramOnboardingFragment.index > 0) {
        paramOnboardingFragment.skipButton.setVisibility(0);
      }
      if (paramOnboardingFragment.index + 1 == paramOnboardingFragment.flipper.getChildCount()) {
        paramOnboardingFragment.nextButton.setText("Done");
      }
      paramOnboardingFragment.flipper.setInAnimation(paramOnboardingFragment.nextInAnimation);
      paramOnboardingFragment.flipper.setOutAnimation(paramOnboardingFragment.nextOutAnimation);
      paramOnboardingFragment.flipper.showNext();
    }
    paramOnboardingFragment.updateSkipLabel();
    new StringBuilder("mImageIndex: ").append(paramOnboardingFragment.index);
    Logger.log();
  }
  
  static void showPreviousPage(OnboardingFragment paramOnboardingFragment)
  {
    // On the first page nothing moves, but the skip label is still refreshed.
    if (paramOnboardingFragment.index > 0)
    {
      paramOnboardingFragment.index -= 1;
      new StringBuilder("mViewFlipper.getChildCount(): ").append(paramOnboardingFragment.flipper.getChildCount());
      Logger.log();
      // Any page before the last sets the button back to Next, undoing the Done label.
      if (paramOnboardingFragment.index < paramOnboardingFragment.flipper.getChildCount() - 1) {
        paramOnboardingFragment.nextButton.setText("Next");
      }
      paramOnboardingFragment.flipper.setInAnimation(paramOnboardingFragment.previousInAnimation);
      paramOnboardingFragment.flipper.setOutAnimation(paramOnboardingFragment.previousOutAnimation);
      paramOnboardingFragment.flipper.showPrevious();
    }
    paramOnboardingFragment.updateSkipLabel();
    new StringBuilder("mImageIndex: ").append(paramOnboardingFragment.index);
    Logger.log();
  }
  
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }
  
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // Only views are looked up here. Listeners and animations are set up once the activity exists,
    // because loading animations needs it as context.
    View localView = paramLayoutInflater.inflate(2130903092, paramViewGroup, false);
    this.flipper = ((ViewFlipper)localView.findViewById(2131624158));
    this.nextButton = ((TextView)localView.findViewById(2131624156));
    this.skipButton = ((TextView)localView.findViewById(2131624157));
    return localView;
  }
  
  public final void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    this.previousInAnimation = AnimationUtils.loadAnimation(getActivity(), 2130968576);
    this.nextOutAnimation = AnimationUtils.loadAnimation(getActivity(), 2130968577);
    this.nextInAnimation = AnimationUtils.loadAnimation(getActivity(), 2130968578);
    this.previousOutAnimation = AnimationUtils.loadAnimation(getActivity(), 2130968579);
    this.nextButton.setOnClickListener(this.clickListener);
    this.skipButton.setOnClickListener(this.clickListener);
    getView().setOnTouchListener(this.touchListener);
  }
  
  /**
   * Resets to "Skip" only on the first page; other pages keep whatever label the button already
   * has.
   */
  final void updateSkipLabel()
  {
    if (this.index == 0) {
      this.skipButton.setText("Skip");
    }
  }
  
  public static abstract interface OnboardingCallback
  {
    public abstract void onFinished();
  }
}
