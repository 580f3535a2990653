/*
 * Applies a picked start hour and minute and stores the result as "start". If the start is then
 * not before the end, the end becomes one hour after the new start.
 */
package unnamed;

import android.widget.TimePicker;

import java.util.Calendar;

final class StartTimeChangedListener implements TimePicker.OnTimeChangedListener {
	final CalendarEventAdapter adapter;
	StartTimeChangedListener(CalendarEventAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		adapter.startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		adapter.startCalendar.set(Calendar.MINUTE, minute);
		adapter.eventParams.addProperty("start", Long.valueOf(adapter.startCalendar.getTimeInMillis()));
		
		// For example, with an end at 10:00 and a start changed to 10:00, the equal times trigger
		// this, and the end moves to 11:00.
		if (adapter.startCalendar.after(adapter.endCalendar) || adapter.startCalendar.equals(adapter.endCalendar)) {
			adapter.endCalendar = TimeUtils.addMillis(adapter.startCalendar, TimeUtils.millisPerHour);
			adapter.eventParams.addProperty("end", Long.valueOf(adapter.endCalendar.getTimeInMillis()));
		}
		adapter.notifyDataSetChanged();
	}
}
