/*
 * One listener serves every tab button, using the tapped view's id as the key. pageOf maps an id
 * to the activity's page fragment. The selected id is stored on the activity, so the next tap
 * knows which page and button to reset.
 */
package unnamed;

import android.app.Fragment;
import android.view.View;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;

/**
 * The tabs of the main screen: places (with the home screen), activities, notifications and
 * settings. A tap shows the tab's page in place of the current one.
 */
public final class TabClickListener implements View.OnClickListener {

    private final IsLikelyMainActivity activity;

    public TabClickListener(IsLikelyMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Every id other than tab2, tab3 and tab4 maps to the location page, including tab1 and any
     * unknown id.
     */
    private Fragment pageOf(int tabId) {
        switch (tabId) {
            case R.id.tab2:
                return IsLikelyMainActivity.getActivitiesFragment(activity);
            case R.id.tab3:
                return IsLikelyMainActivity.getNotificationFragment(activity);
            case R.id.tab4:
                return IsLikelyMainActivity.getSettingsFragment(activity);
            default:
                return IsLikelyMainActivity.getLocationFragment(activity);
        }
    }

    @Override
    public void onClick(View view) {
        int oldTab = IsLikelyMainActivity.getSelectedTab(activity);
        int newTab = view.getId();
        // Tapping the tab already selected does nothing, so the same page is never hidden and
        // shown in one transaction.
        if (newTab != oldTab) {
            // Both pages must already be added to the fragment manager. hide and show only change
            // their visibility.
            activity.getFragmentManager().beginTransaction().hide(pageOf(oldTab)).show(pageOf(newTab)).commit();
            // The old button is found by the stored id, so that value must always be the id of a
            // tab view in this activity.
            activity.findViewById(oldTab).setSelected(false);
            view.setSelected(true);
            IsLikelyMainActivity.applyTabTextSize(activity, newTab);
            // Stored last, after the old tab's id has been used to reset it.
            IsLikelyMainActivity.setSelectedTab(activity, newTab);
        }
    }
}
