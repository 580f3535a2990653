/*
 * Hosts the settings list on the left and shows one section's fragment in the right container.
 * onItemSelected maps a section name to a new fragment, adds it and removes the previous one in a
 * single transaction, and records it in currentKey and currentFragment. "Store" and "Tutorial"
 * hand off to the main activity and leave both fields unchanged. When licensed, the list is hidden
 * while a section shows, and onBackPressed brings it back. Each created fragment is given this
 * class through its listener field.
 */
package com.renvolin.android.islikely.main.fragments.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;

import unnamed.ActivityPhotoFragment;
import unnamed.LoginFragment;
import unnamed.Logger;
import unnamed.PhotoChangeListener;
import unnamed.ReminderSettingsFragment;
import unnamed.SettingsBackListener;
import unnamed.SupportFragment;

public class WDTIsLikelySettingsFragment extends Fragment implements SettingsBackListener,
		WDTIsLikelySettingsListFragment.ItemSelectListener {
	/**
	 * Only its id is used, as the target for added section fragments.
	 */
	private View container;
	/**
	 * Passed on to each new photo fragment, but only when it is non-null.
	 */
	public PhotoChangeListener changeListener;
	private WDTIsLikelySettingsListFragment listFragment;
	/**
	 * An empty string means no section is shown. A selection equal to this value is ignored.
	 */
	private String currentKey = "";
	private Fragment currentFragment = null;

	public WDTIsLikelySettingsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle bundle) {
		View root = inflater.inflate(R.layout.settings_base,
				viewGroup, false);
		this.container = root.findViewById(R.id.settings_right);
		this.listFragment = ((WDTIsLikelySettingsListFragment) getFragmentManager()
				.findFragmentById(R.id.settings_left));
		listFragment.listener = this;
		return root;
	}

	@Override
	public final void onBackPressed() {
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(
				R.anim.slide_in_from_left, R.anim.slide_out_to_left);
		// Hides rather than removes, and keeps currentFragment so that the next selection removes
		// it. Clearing currentKey lets selecting the same section again build a new fragment.
		if (this.currentFragment != null) {
			fragmentTransaction.hide(this.currentFragment);
		}
		fragmentTransaction.show(this.listFragment);
		fragmentTransaction.commit();
		this.currentKey = "";
	}

	@Override
	public final void onItemSelected(String type) {
		Logger.debug();
		// Selecting the shown section again does nothing. For example, "Photos" then "Photos"
		// builds one fragment. type must not be null, because equals is called on it.
		if (!type.equals(this.currentKey)) {
			Fragment fragment = null;
			if (type.equals("Facebook")) {
				LoginFragment frag = new LoginFragment();
				frag.listener = this;
				fragment = frag;
			} else if (type.equals("Reminders")) {
				ReminderSettingsFragment frag = new ReminderSettingsFragment();
				frag.listener = this;
				fragment = frag;
			} else if (type.equals("Support")) {
				SupportFragment frag = new SupportFragment();
				frag.listener = this;
				fragment = frag;
			} else if (type.equals("Store")) {
				((IsLikelyMainActivity) getActivity()).showStoreFragment();
			} else if (type.equals("Photos")) {
				ActivityPhotoFragment frag = new ActivityPhotoFragment();
				frag.pickerListener = this;
				if (this.changeListener != null) {
					frag.changeListener = this.changeListener;
				}
				fragment = frag;
			} else if (type.equals("Tutorial")) {
				((IsLikelyMainActivity) getActivity()).showTutorial();
			}
			// "Store", "Tutorial" and unknown names leave fragment null, so nothing is committed
			// and currentKey is unchanged. Choosing "Store" twice therefore calls
			// showStoreFragment twice.
			if (fragment != null) {
				FragmentTransaction fragmentTransaction = getFragmentManager()
						.beginTransaction();
				if (WDTIsLikelyApplication.isLicensed()) {
					fragmentTransaction.setCustomAnimations(
							R.anim.pop_in_from_right, R.anim.slide_out_to_right);
				}
				// The add and the remove share one transaction, so the container switches from the
				// old fragment to the new one in a single commit.
				fragmentTransaction.add(this.container.getId(), fragment);
				if (this.currentFragment != null) {
					fragmentTransaction.remove(this.currentFragment);
				}
				// Only licensed use hides the list. Otherwise the list and the section stay side
				// by side.
				if (WDTIsLikelyApplication.isLicensed()) {
					fragmentTransaction.hide(this.listFragment);
				}
				fragmentTransaction.commit();
				this.currentKey = type;
				this.currentFragment = fragment;
			}
		}
	}

}
