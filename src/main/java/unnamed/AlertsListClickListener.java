/*
 * Handles taps on an alerts list. A tap on the toggle area switches the list between showing every
 * alert and showing one expanded alert. A tap on the detail area passes the tapped alert to the
 * fragment's selection listener. The listener reads and writes the fragment's singleIndex,
 * showingSingleAlert, alertRecords, adapter and itemHeight directly. The tapped view's tag must
 * hold its Integer row index.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.dataManager.model.WDTAlertRecord;
import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyAlertsListFragment;

public final class AlertsListClickListener implements View.OnClickListener {
		final WDTIsLikelyAlertsListFragment fragment;
		
		public AlertsListClickListener(WDTIsLikelyAlertsListFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public final void onClick(View view) {
			final int id = view.getId();
			// A view without an Integer tag fails on this unboxing before either case runs.
			final int index = (Integer) view.getTag();
			switch (id) {
				case R.id.alertlist_toggle_click_area:
					Logger.trace();
					ExpandableListView alertsList = WDTIsLikelyAlertsListFragment.getAlertsList(fragment);
					View parentView = (View) view.getParent();
					final int cid = parentView.getId();
					String singleAlertId = null;
					// A singleIndex of -1 means no alert is currently shown alone.
					if (fragment.singleIndex != -1) {
						WDTAlertRecord singleAlert = fragment.alertRecords.get(fragment.singleIndex);
						singleAlertId = singleAlert.mAlertId;
					}
					WDTAlertRecord alert = (WDTAlertRecord) fragment.adapter.getGroup(index);
					// Tapping the alert already shown alone leaves single mode; tapping any other
					// alert enters it. For example, singleIndex 2 and a tap on index 2 give false,
					// while a tap on index 1 gives true.
					fragment.showingSingleAlert = !alert.mAlertId.equals(singleAlertId);
					
					// Collapse alerts
					if(fragment.singleIndex != -1) {
						alertsList.collapseGroup(0);
					}
					
					// Set list size
					final int normalHeight = fragment.alertRecords.size() * fragment.itemHeight;
					final int singleHeight = (int)DisplayUtils.dpToPixels(300.0F);
					final int listHeight = fragment.showingSingleAlert ? singleHeight : normalHeight;
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alertsList.getLayoutParams();
					params.height = listHeight;
					alertsList.setLayoutParams(params);
					
					
					// Expand/collapse alert
					if (fragment.showingSingleAlert) {
						alertsList.expandGroup(0, true);
						fragment.singleIndex = index;
					} else {
						// Clearing the index here makes the next toggle tap compare against no
						// single alert.
						fragment.singleIndex = -1;
					}
	
					// The adapter redraws against the updated singleIndex and showingSingleAlert.
					fragment.adapter.notifyDataSetChanged();
					break;
				case R.id.alertlist_detail_click_area:
					Logger.trace();
					// This case indexes alertRecords directly, while the toggle case asks the
					// adapter for the group at the same index.
					final WDTAlertRecord selected = WDTIsLikelyAlertsListFragment.getAlertRecords(fragment).get(index);
					if (WDTIsLikelyAlertsListFragment.getSelectionListener(fragment) != null) {
						WDTIsLikelyAlertsListFragment.getSelectionListener(fragment).onAlertSelected(selected);
					}
					break;
			}
		}
	};
