/*
 * Opens or closes the start-time picker row and closes the other three pickers, so at most one
 * picker shows.
 */
package unnamed;

import android.view.View;

final class StartTimeToggleListener implements View.OnClickListener {
	final CalendarEventAdapter adapter;
	StartTimeToggleListener(CalendarEventAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public final void onClick(View v) {
		adapter.showStartTime = !adapter.showStartTime;
		adapter.showStartDate = adapter.showEndDate = adapter.showEndTime = false;
		adapter.rebuildRows();
	}
}
