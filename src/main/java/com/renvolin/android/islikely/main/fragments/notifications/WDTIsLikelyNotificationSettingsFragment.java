/*
 * Hosts the notification list and details fragments and switches between them. onCreateView finds
 * both fragments by id and registers itself as the list's item listener. When licensed, it also
 * becomes the details fragment's back listener and hides the details, so only the list shows.
 * Selecting a group shows the details, hiding the list with a slide when licensed, then fills them
 * through showGroup. onBackPressed reverses that swap.
 */
package com.renvolin.android.islikely.main.fragments.notifications;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;

public class WDTIsLikelyNotificationSettingsFragment extends Fragment implements
		WDTIsLikelyNotificationSettingListFragment.ItemSelectListener, WDTIsLikelyNotificationSettingListFragment.BackListener {
	private WDTIsLikelyNotificationSettingListFragment listFragment;
	public WDTIsLikelyNotificationSettingDetailsFragment detailsFragment;

	public WDTIsLikelyNotificationSettingsFragment() {
	}

	@Override
	public void onCreate(Bundle savedBundle) {
		super.onCreate(savedBundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle bundle) {
		View root = inflater.inflate(R.layout.notification_alerts_container,
				viewGroup, false);
		// Both fragments must already be registered under these ids. A missing one yields null,
		// and the field assignments below then throw NullPointerException.
		listFragment = ((WDTIsLikelyNotificationSettingListFragment) getFragmentManager()
				.findFragmentById(R.id.notification_settings_list_fragment));
		detailsFragment = ((WDTIsLikelyNotificationSettingDetailsFragment) getFragmentManager()
				.findFragmentById(R.id.alert_details_fragment));
		// The list checks itemListener for null before its automatic first selection. That
		// selection reaches this class only if this assignment has already run.
		listFragment.itemListener = this;
		// When unlicensed, both panes stay visible side by side, and no back listener is needed.
		if (WDTIsLikelyApplication.isLicensed()) {
			detailsFragment.backListener = this;
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.hide(detailsFragment);
			transaction.commit();
		}
		return root;
	}

	@Override
	public final void onItemSelected(String group) {
		FragmentTransaction transaction;
		if (WDTIsLikelyApplication.isLicensed()) {
			transaction = getFragmentManager()
					.beginTransaction();
			transaction.setCustomAnimations(R.anim.pop_in_from_right,
					R.anim.slide_out_to_right);
			transaction.show(this.detailsFragment)
					.hide(this.listFragment);
			transaction.commit();
		} else {
			// When unlicensed, the list stays visible and the details are only shown, with no
			// animation.
			transaction = getFragmentManager().beginTransaction();
			transaction.show(this.detailsFragment);
			transaction.commit();
		}
		// commit only schedules the transaction, so showGroup fills the details fragment's views
		// directly, before the show takes effect.
		this.detailsFragment.showGroup(group);
	}

	@Override
	public final void onBackPressed() {
		// Reached through backListener, which is only assigned when licensed.
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(
				R.anim.slide_in_from_left, R.anim.slide_out_to_left);
		transaction.hide(this.detailsFragment).show(
				this.listFragment);
		transaction.commit();
	}
}
