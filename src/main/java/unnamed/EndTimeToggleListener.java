/*
 * Opens or closes the end-time picker row and closes the other three pickers, so at most one
 * picker shows.
 */
package unnamed;

import android.view.View;

final class EndTimeToggleListener implements View.OnClickListener {
	final CalendarEventAdapter adapter;
	EndTimeToggleListener(CalendarEventAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public final void onClick(View v) {
		adapter.showEndTime = !adapter.showEndTime;
		adapter.showEndDate = adapter.showStartDate = adapter.showStartTime =false;
		adapter.rebuildRows();
	}
}
