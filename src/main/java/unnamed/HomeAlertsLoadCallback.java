/*
 * Loads a push result of alerts into the home screen. It replaces the alerts fragment's records
 * with one record per OUTPUT element and refreshes that fragment's adapter. Then it sets the alert
 * button's visibility and count. When an IOException is passed, nothing changes.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.app.Activity;
import android.view.View;

import com.renvolin.android.islikely.dataManager.model.WDTAlertRecord;
import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyAlertsListFragment;
import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyHomeFragment;

import java.io.IOException;
import java.util.ArrayList;

public final class HomeAlertsLoadCallback implements PushManager.PushCallback {
	final WDTIsLikelyHomeFragment fragment;
	
	public HomeAlertsLoadCallback(WDTIsLikelyHomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onResult(JsonObject result, IOException e) {
		if (e == null) {
			// update alerts data
			WDTIsLikelyAlertsListFragment alertFrag = WDTIsLikelyHomeFragment.getAlertsListFragment(fragment);
			// A fresh list replaces the old records, so an empty OUTPUT leaves no alerts.
			alertFrag.alertRecords = new ArrayList<WDTAlertRecord>();
			Logger.trace();
			// OUTPUT must be present and an array; Gson returns null for a missing key, so a
			// missing OUTPUT throws here.
			final JsonArray alerts = result.get("OUTPUT").getAsJsonArray();
			for (int i = 0; i < alerts.size(); ++i) {
				JsonObject alert = alerts.get(i).getAsJsonObject();
				Activity activity = alertFrag.getActivity();
				WDTAlertRecord record = new WDTAlertRecord(alert, activity);
				alertFrag.alertRecords.add(record);
			}
			alertFrag.adapter.notifyDataSetChanged();
			Logger.trace();
			
			// change visibility of alerts icon
			final JsonArray output = result.get("OUTPUT").getAsJsonArray();
			// The button is shown when the map is open with at least one alert, or when neither
			// the map nor the moon is open, whatever the count. Otherwise its visibility is left
			// as it was; for example, an open map with 0 alerts changes nothing.
			if (WDTIsLikelyHomeFragment.isMapOpen(fragment) && output.size() > 0) {
				WDTIsLikelyHomeFragment.getAlertButton(fragment).setVisibility(View.VISIBLE);
			} else if (!WDTIsLikelyHomeFragment.isMapOpen(fragment) && !WDTIsLikelyHomeFragment.isMoonOpen(fragment)) {
				WDTIsLikelyHomeFragment.getAlertButton(fragment).setVisibility(View.VISIBLE);
			}
			// The count is set on every successful result, even when visibility was left alone.
			WDTIsLikelyHomeFragment.getAlertButton(fragment).setAlertCount(output.size());
		}
	}
	
}
