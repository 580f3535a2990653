package unnamed;

import android.app.Activity;
import android.view.View;

import com.renvolin.android.islikely.dataManager.model.WDTAlertRecord;
import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyAlertsListFragment;
import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyHomeFragment;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Rebuilds the alerts list from the OUTPUT array and updates the alert indicator. A failed request
 * changes nothing.
 */
public final class HomeAlertsLoadCallback implements PushManager.PushCallback {
	final WDTIsLikelyHomeFragment fragment;
	
	public HomeAlertsLoadCallback(WDTIsLikelyHomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onResult(abg result, IOException e) {
		if (e == null) {
			// update alerts data
			WDTIsLikelyAlertsListFragment alertFrag = WDTIsLikelyHomeFragment.getAlertsFragment(fragment);
			// A fresh list replaces the old one, so an empty OUTPUT clears every alert.
			alertFrag.alertRecords = new ArrayList<WDTAlertRecord>();
			Logger.trace();
			final aba alerts = result.c("OUTPUT").i();
			for (int i = 0; i < alerts.a(); ++i) {
				abg alert = alerts.a(i).h();
				Activity activity = alertFrag.getActivity();
				WDTAlertRecord record = new WDTAlertRecord(alert, activity);
				alertFrag.alertRecords.add(record);
			}
			alertFrag.adapter.notifyDataSetChanged();
			new StringBuilder("alerts received count: ").append(alertFrag.alertRecords.size());
			Logger.trace();
			
			// change visibility of alerts icon
			final aba output = result.c("OUTPUT").i();
			// Shown when alerts are enabled and present, or when alerts are disabled but not
			// hidden. Otherwise visibility is left as it was.
			if (WDTIsLikelyHomeFragment.isAlertsEnabled(fragment) && output.a() > 0) {
				WDTIsLikelyHomeFragment.getAlertIndicator(fragment).setVisibility(View.VISIBLE);
			} else if (!WDTIsLikelyHomeFragment.isAlertsEnabled(fragment) && !WDTIsLikelyHomeFragment.isAlertsHidden(fragment)) {
				WDTIsLikelyHomeFragment.getAlertIndicator(fragment).setVisibility(View.VISIBLE);
			}
			// The count is set even when the indicator stays hidden.
			WDTIsLikelyHomeFragment.getAlertIndicator(fragment).setAlertCount(output.a());
		}
	}
	
}
