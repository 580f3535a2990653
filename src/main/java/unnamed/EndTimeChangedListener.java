/*
 * Applies a picked end hour and minute and stores the result as "end". If the start is then not
 * before the end, the start becomes one hour before the new end.
 */
package unnamed;

import android.widget.TimePicker;

import java.util.Calendar;

final class EndTimeChangedListener implements TimePicker.OnTimeChangedListener {
	final CalendarEventAdapter adapter;
	EndTimeChangedListener(CalendarEventAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		adapter.endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		adapter.endCalendar.set(Calendar.MINUTE, minute);
		adapter.eventParams.addProperty("end", Long.valueOf(adapter.endCalendar.getTimeInMillis()));
		
		// For example, with a start at 15:00 and an end changed to 14:30 on the same day, the
		// start moves to 13:30 and "start" is rewritten.
		if (adapter.startCalendar.after(adapter.endCalendar) || adapter.startCalendar.equals(adapter.endCalendar)) {
			adapter.startCalendar = TimeUtils.addMillis(adapter.endCalendar, -TimeUtils.millisPerHour);
			adapter.eventParams.addProperty("start", Long.valueOf(adapter.startCalendar.getTimeInMillis()));
		}
		adapter.notifyDataSetChanged();
	}
}
