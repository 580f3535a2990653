/*
 * Records the create-calendar checkbox state in the adapter's eventParams under "createCal".
 */
package unnamed;

import android.widget.CompoundButton;

final class CreateCalendarCheckListener implements CompoundButton.OnCheckedChangeListener {
	final CalendarEventAdapter adapter;
	CreateCalendarCheckListener(CalendarEventAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.eventParams.addProperty("createCal", Boolean.valueOf(isChecked));
	}
}
