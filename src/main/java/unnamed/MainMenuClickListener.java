/*
 * Click handler for the main screen's menu button. It sets the activity's backPressArmed flag to
 * false, then calls onNavigate on that same activity.
 */
package unnamed;

import android.view.View;

import com.renvolin.android.islikely.main.IsLikelyMainActivity;

/**
 * The menu button: shows or hides the list of places.
 */
public final class MainMenuClickListener implements View.OnClickListener {

    private final IsLikelyMainActivity activity;

    public MainMenuClickListener(IsLikelyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.backPressArmed = false;
        activity.onNavigate();
    }
}
