/*
 * Applies a picked end date and stores it as "end". If the start is then not before the end, the
 * start is moved back so that the event keeps its length from before the edit.
 */
package unnamed;

import android.widget.DatePicker;

final class EndDateChangedListener implements DatePicker.OnDateChangedListener {
	final CalendarEventAdapter adapter;
	EndDateChangedListener(CalendarEventAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The gap is measured before the end moves. For example, if it was 2 hours and the new end
		// falls at or before the start, the start is set to 2 hours before the new end.
		final long step = TimeUtils.millisBetween(adapter.startCalendar, adapter.endCalendar);
		adapter.endCalendar.set(year, monthOfYear, dayOfMonth);
		adapter.eventParams.addProperty("end", Long.valueOf(adapter.endCalendar.getTimeInMillis()));
		
		if (adapter.startCalendar.after(adapter.endCalendar) || adapter.startCalendar.equals(adapter.endCalendar)) {
			adapter.startCalendar = TimeUtils.addMillis(adapter.endCalendar, -step);
			adapter.eventParams.addProperty("start", Long.valueOf(adapter.startCalendar.getTimeInMillis()));
		}
		// The headers are redrawn with the new dates.
		adapter.notifyDataSetChanged();
	}
	
}
