/*
 * Passes a long-pressed view's tag text to the fragment's listener as the selected time.
 */
package unnamed;

import android.view.View;

final class HourItemLongClickListener implements View.OnLongClickListener {

    final DayForecastFragment fragment;

    HourItemLongClickListener(DayForecastFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public boolean onLongClick(View v) {
		String time = v.getTag().toString();
		if (time != null) {
            fragment.listener.onTimeSelected(time);
		}
		// False leaves the long press unconsumed.
		return false;
	}
}
