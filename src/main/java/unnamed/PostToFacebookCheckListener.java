/*
 * Records the post-to-Facebook checkbox state in the adapter's eventParams under "postToFB".
 */
package unnamed;

import android.widget.CompoundButton;

final class PostToFacebookCheckListener implements CompoundButton.OnCheckedChangeListener {
	final CalendarEventAdapter adapter;
	PostToFacebookCheckListener(CalendarEventAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.eventParams.addProperty("postToFB", Boolean.valueOf(isChecked));
	}
}
