/*
 * Opens or closes the end-date picker row and closes the other three pickers, so at most one
 * picker shows.
 */
package unnamed;

import android.view.View;

final class EndDateToggleListener implements View.OnClickListener {
	final CalendarEventAdapter adapter;
	EndDateToggleListener(CalendarEventAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public final void onClick(View v) {
		adapter.showEndDate = !adapter.showEndDate;
		adapter.showEndTime = adapter.showStartDate = adapter.showStartTime = false;
		adapter.rebuildRows();
	}
}
