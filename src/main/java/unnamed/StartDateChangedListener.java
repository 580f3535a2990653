/*
 * Applies a picked start date and stores it as "start". If the start is then not before the end,
 * the end is moved forward so that the event keeps its length from before the edit.
 */
package unnamed;

import android.widget.DatePicker;

final class StartDateChangedListener implements DatePicker.OnDateChangedListener {
	final CalendarEventAdapter adapter;
	StartDateChangedListener(CalendarEventAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The gap is measured before the start moves. For example, if it was 3 hours and the new
		// start is at or after the end, the end is set 3 hours after the new start.
		final long step = TimeUtils.millisBetween(adapter.startCalendar, adapter.endCalendar);
		adapter.startCalendar.set(year, monthOfYear, dayOfMonth);
		adapter.eventParams.addProperty("start", Long.valueOf(adapter.startCalendar.getTimeInMillis()));
		
		if (adapter.startCalendar.after(adapter.endCalendar) || adapter.startCalendar.equals(adapter.endCalendar)) {
			adapter.endCalendar = TimeUtils.addMillis(adapter.startCalendar, step);
			adapter.eventParams.addProperty("end", Long.valueOf(adapter.endCalendar.getTimeInMillis()));
		}
		adapter.notifyDataSetChanged();
	}
	
}
