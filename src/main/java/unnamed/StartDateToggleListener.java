/*
 * Opens or closes the start-date picker row and closes the other three pickers, so at most one
 * picker shows.
 */
package unnamed;

import android.view.View;

final class StartDateToggleListener implements View.OnClickListener {
	final CalendarEventAdapter adapter;
	StartDateToggleListener(CalendarEventAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public final void onClick(View v) {
		adapter.showStartDate = !adapter.showStartDate;
		adapter.showStartTime = adapter.showEndDate = adapter.showEndTime = false;
		adapter.rebuildRows();
	}
}
