/*
 * Shows the fixed section names as the settings menu. onActivityCreated binds sections to the list
 * and attaches a click listener class that reaches listener and selected through the static
 * accessors. When unlicensed, single-choice mode keeps a row highlighted. With nothing selected
 * yet, the first section, "Reminders", is checked and passed straight to listener.
 */
package com.renvolin.android.islikely.main.fragments.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;

import unnamed.SettingsListItemClickListener;

public class WDTIsLikelySettingsListFragment extends Fragment {
	private ListView listView;
	private String selected = null;
	/**
	 * The container assigns this in its onCreateView. The automatic selection calls it without a
	 * null check, so for unlicensed use it must be set before onActivityCreated.
	 */
	ItemSelectListener listener;
	/**
	 * Shown directly as row labels. They must match the names tested in
	 * WDTIsLikelySettingsFragment.onItemSelected, and a name with no match there has no effect.
	 */
	public static final String[] sections = { "Reminders", "Photos", "Facebook",
			"Support", "Store", "Tutorial" };

	public WDTIsLikelySettingsListFragment() {
	}

	// Accessors used by the item click listener.
	public static ItemSelectListener getListener(WDTIsLikelySettingsListFragment fragment) {
		return fragment.listener;
	}

	public static String setSelected(WDTIsLikelySettingsListFragment fragment, String selected) {
		fragment.selected = selected;
		return selected;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle bundle) {
		View root = inflater.inflate(
				R.layout.settings_items_list, viewGroup, false);
		this.listView = ((ListView) root.findViewById(R.id.list_view));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!WDTIsLikelyApplication.isLicensed()) {
			// The chosen row stays highlighted.
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		listView.setOnItemClickListener(new SettingsListItemClickListener(this));

		this.listView.setAdapter(new ArrayAdapter(
				getActivity(), android.R.layout.simple_list_item_activated_1,
				sections));
		// selected stays null until the click listener calls setSelected, so this runs on each
		// onActivityCreated until a row has been clicked.
		if ((this.selected == null)
				&& (!WDTIsLikelyApplication.isLicensed())) {
			this.listView.setItemChecked(0, true);
			// Depends on sections being non-empty. Row 0 and sections[0] refer to the same entry.
			String str = sections[0];
			this.listener.onItemSelected(str);
		}
	}

	public interface ItemSelectListener {
		/**
		 * Called when an item is selected.
		 *
		 * @param s
		 *            The item selected
		 */
		void onItemSelected(String s);
	}
}
