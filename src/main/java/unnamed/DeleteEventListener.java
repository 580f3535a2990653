/*
 * Deletes the event being edited. It removes the event from the locally stored events and saves
 * them. If a Facebook user id is known, it also sends a DELETE request naming the user, activity,
 * start and end. Then it dismisses the editor.
 */
package unnamed;

import com.google.gson.JsonObject;

import android.net.Uri;
import android.view.View;

final class DeleteEventListener implements View.OnClickListener {
	final CalendarEventAdapter adapter;
	DeleteEventListener(CalendarEventAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public final void onClick(View v) {
		UserEventCache.getInstance();
		JsonObject event = adapter.event;
		String activityName = adapter.activityName;
		JsonObject events = UserEventCache.loadEvents();
		// The encoded name is used only as a query value; the storage key below uses the raw name.
		final String activity = Uri.encode(activityName);
		// drop the event from the locally stored events
		events.remove(UserEventCache.buildEventKey(activityName, JsonTreeUtils.getLong(event, "start")));
		// The save must happen before the apply call, so the removal is written out.
		PrefsStore.save(events, "IL-Events");
		PrefsStore.apply();
		
		final String userId = FacebookManager.getInstance().userId;
		if (userId != null) {
			final String url = String.format("https://events-api.example/%s", "event");
	    	final HttpRequest request = new HttpRequest(url);
			final long start = JsonTreeUtils.getLong(event, "start");
			final long end = JsonTreeUtils.getLong(event, "end");
			request.addQueryParam("userId", userId);
			request.addQueryParam("activity", activity);
			request.addQueryParam("start_date", Long.toString(start));
			request.addQueryParam("end_date", Long.toString(end));
			request.method = "DELETE";
			request.headers.put("Content-Type", "application/x-www-form-urlencoded");
			// Passing null means no response is read here.
			request.execute(null);
		}
		// A missing dismiss listener leaves the editor open.
		if (adapter.eventLayoutListener != null) {
			adapter.eventLayoutListener.onDismiss();
		}
	}
}
