/*
 * A form for adding a calendar event for an activity. Its ok and cancel buttons get listeners, and
 * the adapter of its list view holds the event state. onFinishInflate wires the buttons and
 * captures that adapter, so setEventTypeAndTime and setDismissListener must only run after
 * inflation. setEventTypeAndTime fills the adapter with the activity, a start time and an end one
 * hour later. It then searches the saved events for one of the same activity that covers the
 * start. A match replaces the times and rebuilds the rows; otherwise new default params are
 * created.
 */
package com.renvolin.android.islikely.main.fragments.home.bottomBar.calendar;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvolin.android.islikely.R;

import java.util.Calendar;
import java.util.Date;

import unnamed.ActivityConditions;
import unnamed.AddEventClickListener;
import unnamed.CalendarEventAdapter;
import unnamed.UserEventCache;
import unnamed.JsonTreeUtils;
import unnamed.LayoutCloseClickListener;
import unnamed.TimeUtils;
import com.google.gson.JsonObject;

public class WDTIsLikelyCalendarEventLayout extends LinearLayout {
	/**
	 * Both listeners are built with this layout during field initialisation, before any
	 * constructor body runs.
	 */
	View.OnClickListener saveListener = new AddEventClickListener(this);
	View.OnClickListener cancelListener = new LayoutCloseClickListener(this);
	
	private CalendarEventAdapter adapter;
	private DismissListener dismissListener;

	public interface DismissListener {
		public void onDismiss();
	}

	public WDTIsLikelyCalendarEventLayout(Context context) {
		super(context);
	}

	public WDTIsLikelyCalendarEventLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		Button okButton = (Button)this.findViewById(R.id.calendar_event_layout_ok_button);
		okButton.setOnClickListener(this.saveListener);

		Button cancelButton = (Button)this.findViewById(R.id.calendar_event_layout_cancel_button);
		cancelButton.setOnClickListener(this.cancelListener);

		WDTIsLikelyCalendarEventListView listView = (WDTIsLikelyCalendarEventListView)findViewById(R.id.calendar_event_list_view);
		// The cast holds because WDTIsLikelyCalendarEventListView installs a CalendarEventAdapter
		// in each of its constructors.
		adapter = (CalendarEventAdapter)listView.getAdapter();
	}

	public void setEventTypeAndTime(String activityType, String timeString) {
		String eventName = ActivityConditions.getInstance().getActivityName(activityType);
		
		TextView label = (TextView)findViewById(R.id.calendar_event_layout_label);
		
		if( label != null )
			label.setText(eventName);

		adapter.activityType = activityType;
		adapter.activityName = ActivityConditions.getInstance().getActivityName(adapter.activityType);
		// The start is parsed from "yyyy-MM-dd HH:mm:ss" and cut to minute precision.
		adapter.startCalendar = TimeUtils.toMinuteCalendar(TimeUtils.parseDate(timeString, "yyyy-MM-dd HH:mm:ss"));
		
		Calendar startCompareCal = Calendar.getInstance();

		// A start that falls on today is moved to the next hour from now but keeps its own minute.
		// For example, at 14:20 a parsed start of 09:45 today becomes 15:45.
		if ( TimeUtils.isSameDay(adapter.startCalendar, startCompareCal) ) {
			startCompareCal.add(Calendar.HOUR_OF_DAY, 1);
			adapter.startCalendar.set(startCompareCal.get(Calendar.YEAR), startCompareCal.get(Calendar.MONTH),
					startCompareCal.get(Calendar.DAY_OF_MONTH), startCompareCal.get(Calendar.HOUR_OF_DAY), adapter.startCalendar.get(Calendar.MINUTE));
		}
		
		// The end is built from a copy of the start, so adding an hour to it leaves the start
		// unchanged.
		adapter.endCalendar = TimeUtils.copyToMinuteCalendar(adapter.startCalendar);
		adapter.endCalendar.add(Calendar.HOUR_OF_DAY, 1);

		long startMillis = TimeUtils.toMillis(adapter.startCalendar);
		UserEventCache.getInstance();
		JsonObject matchingEvent = null;
		// Saved event keys are matched against the URI-encoded activity name used as a prefix, so
		// only events of this activity are considered.
		String eventPrefix = Uri.encode(adapter.activityName);
		JsonObject savedEvents = UserEventCache.loadEvents();
		
		// Look for a saved event of this activity that covers the start time
		if( savedEvents != null ) {
			for( String eventKey : JsonTreeUtils.keySet(savedEvents) ) {
				if( eventKey.startsWith(eventPrefix) ) {
					JsonObject candidate = JsonTreeUtils.getObject(savedEvents, eventKey);
					long eventStart = JsonTreeUtils.getLong(candidate, "start");
					long eventEnd = JsonTreeUtils.getLong(candidate, "end");
					
					// The bounds are inclusive: a start equal to an event's start or end, or
					// strictly between them, matches. The first matching key found ends the
					// search.
					if( startMillis == eventStart || startMillis == eventEnd || (startMillis > eventStart && startMillis < eventEnd) ) {
						matchingEvent = candidate;
						break;
					}
				}
			}
		}
		adapter.eventParams = matchingEvent;
		
		// An existing event is loaded with its own start and end and its rows rebuilt. Otherwise
		// the new params get a one-hour span with no posting and no calendar creation.
		if( adapter.eventParams != null ) {
			JsonObject eventObj = adapter.eventParams;
			// The stored millisecond times are turned back into minute calendars and replace the
			// start and end computed above.
			adapter.startCalendar = TimeUtils.toMinuteCalendar(new Date(JsonTreeUtils.getLong(eventObj, "start")));
			adapter.endCalendar = TimeUtils.toMinuteCalendar(new Date(JsonTreeUtils.getLong(eventObj, "end")));
			adapter.event = eventObj == null?null:JsonTreeUtils.parseObject(eventObj.toString());
			adapter.rebuildRows();
		} else {
			JsonObject newInstance = new JsonObject();
			// The new params keep the possibly shifted start and an end one hour later, with
			// posting and calendar creation both off.
			long end = TimeUtils.addOneHour(startMillis);
			newInstance.addProperty("start", Long.valueOf(startMillis));
			newInstance.addProperty("end", Long.valueOf(end));
			newInstance.addProperty("postToFB", Boolean.valueOf(false));
			newInstance.addProperty("createCal", Boolean.valueOf(false));
			adapter.eventParams = newInstance;
		}
	}
	
	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
		// The adapter gets the same listener, so this must run after onFinishInflate has set the
		// adapter.
		adapter.eventLayoutListener = this.dismissListener; 
	}
	
	public static DismissListener getDismissListener(WDTIsLikelyCalendarEventLayout layout) {
		return layout.dismissListener;
	}
	
	public static CalendarEventAdapter getAdapter(final WDTIsLikelyCalendarEventLayout layout) {
		return layout.adapter;
	}
	
}
