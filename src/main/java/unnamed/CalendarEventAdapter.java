/*
 * Supplies the rows of an event editor list: start and end headers with date and time buttons, an
 * inline date or time picker under the open header, checkbox rows, and a delete button. The
 * listener classes in this package hold the adapter and change its public calendars, eventParams
 * and show flags directly. After a change they call rebuildRows or notifyDataSetChanged.
 * startCalendar, endCalendar and eventParams must be set before header, picker or calendar rows
 * are drawn.
 */
package unnamed;

import com.google.gson.JsonObject;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.fragments.home.bottomBar.calendar.WDTIsLikelyCalendarEventLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public final class CalendarEventAdapter extends BaseAdapter {
	/**
	 * eventParams collects the edited values under "start", "end", "createCal" and "postToFB".
	 * event is the event being edited; while it is null the delete row is left out.
	 */
	public JsonObject eventParams, event;
	public GregorianCalendar startCalendar, endCalendar;
	public WDTIsLikelyCalendarEventLayout.DismissListener eventLayoutListener;
	public String activityName, activityType;
	
	/**
	 * These are row type codes in display order. getCount and getView both read this list, so it
	 * must be rebuilt after any flag, login or event change.
	 */
	private List<Integer> rows;
	private LayoutInflater inflater;
	
	/**
	 * Each listener is created once per adapter and reattached to every freshly built row.
	 */
	private View.OnClickListener
		startDateClickListener = new StartDateToggleListener(this);
	
	View.OnClickListener
		startTimeClickListener = new StartTimeToggleListener(this),
		endDateClickListener = new EndDateToggleListener(this),
		endTimeClickListener = new EndTimeToggleListener(this),
		deleteClickListener = new DeleteEventListener(this);
	
	DatePicker.OnDateChangedListener
		startDateChangedListener = new StartDateChangedListener(this), 
		endDateChangedListener = new EndDateChangedListener(this);
	
	TimePicker.OnTimeChangedListener
		startTimeChangedListener = new StartTimeChangedListener(this), 
		endTimeChangedListener = new EndTimeChangedListener(this); 
	
	private CompoundButton.OnCheckedChangeListener
		postToFacebookListener = new PostToFacebookCheckListener(this),
		createCalendarListener = new CreateCalendarCheckListener(this);
	
	/**
	 * After any toggle at most one flag is true, because each toggle listener clears the other
	 * three. At most one picker row therefore shows.
	 */
	boolean showStartDate = false, showStartTime = false, showEndDate = false, showEndTime = false;
	
	public CalendarEventAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// event is still null at this point, so a new adapter has no delete row until rebuildRows
		// runs again.
		rebuildRows();
	}
	
	@Override
	public final int getCount() {
		return rows.size();
	}
	@Override
	public final Object getItem(int position) {
		// Rows carry no item objects; getView works from the row type alone.
		return null;
	}
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	// row types: 0 start header, 1 start picker, 2 end header, 3 end picker,
	// 4 post to Facebook, 5 add to calendar, 6 delete
	public final void rebuildRows() {
		// For example, showEndTime true with a logged-in user and a set event gives [0, 2, 3, 4,
		// 5, 6], a count of 6.
		List<Integer> newRows = new ArrayList<Integer>();
		newRows.add(0);
		if (showStartDate || showStartTime) {
			newRows.add(1);
		}
		newRows.add(2);
		if (showEndDate || showEndTime) {
			newRows.add(3);
		}
		if (FacebookManager.getInstance().isLoggedIn()) {
			newRows.add(4);
		}
		newRows.add(5);
		if (event != null) {
			newRows.add(6);
		}
		// The list is swapped in whole and then the adapter is notified, so getCount and getView
		// always agree on the rows.
		rows = newRows;
		notifyDataSetChanged();
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final String dateText;
		
		// convertView is never reused, because every case inflates or builds a new view; recycled
		// views may belong to a different row type.
		switch (rows.get(position)) {
			case 5: // add to calendar
				view = inflater.inflate(R.layout.event_check_row, parent, false);
				final TextView calLabelView = (TextView) view.findViewById(R.id.header_label);
				calLabelView.setText(ResourceUtils.getStringById(R.string.create_dev_calendar));
				// An event opened again shows the choice it was saved with.
				((CheckBox) view.findViewById(R.id.create_check)).setChecked(JsonTreeUtils.getBoolean(eventParams, "createCal"));
				((CheckBox) view.findViewById(R.id.create_check)).setOnCheckedChangeListener(createCalendarListener);
				break;
			
			case 6: // delete
				Context context = parent.getContext();
				FrameLayout container = new FrameLayout(context);
				view = container;
				Button deleteButton = new Button(context);
				deleteButton.setText(ResourceUtils.getStringById(R.string.delete_reminder));
				deleteButton.setOnClickListener(deleteClickListener);
				// A button 200 wide, scaled for screen density, is centred in a full-height frame.
				int buttonWidth = (int) DisplayUtils.scaleForDensity(200.0F, context);
				FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonWidth, FrameLayout.LayoutParams.MATCH_PARENT);
				buttonParams.gravity = Gravity.CENTER;
				container.addView(deleteButton, buttonParams);
				break;
			
			case 3: // end picker
				context = parent.getContext();
				// The date flag wins; otherwise this row exists only because showEndTime is set,
				// so a time picker is shown.
				if (showEndDate) {
					DatePicker datePicker = new DatePicker(context);
					view = datePicker;
					// DatePicker and Calendar.MONTH both count months from zero, so the value
					// passes straight through.
					datePicker.init(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH), endDateChangedListener);
				} else {
					TimePicker timePicker = new TimePicker(context);
					view = timePicker;
					timePicker.setCurrentHour(endCalendar.get(Calendar.HOUR_OF_DAY));
					timePicker.setCurrentMinute(endCalendar.get(Calendar.MINUTE));
					// The picker uses 12-hour display, matching the hour and AM/PM header pattern.
					timePicker.setIs24HourView(false);
					timePicker.setOnTimeChangedListener(endTimeChangedListener);
				}
				break;

			case 2: // end header
				view = inflater.inflate(R.layout.event_selection_header, parent, false);
				TextView headerLabelView = (TextView) view.findViewById(R.id.header_label);
				headerLabelView.setText(ResourceUtils.getStringById(R.string.event_ends));
				long endTime = endCalendar.getTimeInMillis();
				// The header shows date and time on separate buttons; each button toggles its own
				// picker row.
				dateText = TimeUtils.formatTime(endTime, "%B %e, %Y");
				final String endTimeText = TimeUtils.formatTime(endTime, "%l:%M %p");
				Button endDateButton = (Button) view.findViewById(R.id.date_button);
				endDateButton.setText(dateText);
				endDateButton.setOnClickListener(endDateClickListener);
				Button endTimeButton = (Button) view.findViewById(R.id.time_button);
				endTimeButton.setText(endTimeText);
				endTimeButton.setOnClickListener(endTimeClickListener);
				break;
			
			case 4: // post to Facebook
				view = inflater.inflate(R.layout.event_check_row, parent, false);
				final TextView fbLabelView = (TextView) view.findViewById(R.id.header_label);
				fbLabelView.setText(ResourceUtils.getStringById(R.string.post_to_fb_simple));
				((CheckBox) view.findViewById(R.id.create_check)).setOnCheckedChangeListener(postToFacebookListener);
				break;
			
			case 1: // start picker
				context = parent.getContext();
				// The same rule as the end picker applies: a date picker if showStartDate is set,
				// otherwise a time picker.
				if (showStartDate) {
					DatePicker datePicker = new DatePicker(context);
					view = datePicker;
					datePicker.init(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), startDateChangedListener);
				} else {
					TimePicker timePicker = new TimePicker(context);
					view = timePicker;
					timePicker.setCurrentHour(startCalendar.get(Calendar.HOUR_OF_DAY));
					timePicker.setCurrentMinute(startCalendar.get(Calendar.MINUTE));
					timePicker.setIs24HourView(false);
					timePicker.setOnTimeChangedListener(startTimeChangedListener);
				}
				break;

			case 0: // start header
				view = inflater.inflate(R.layout.event_selection_header, parent, false);
				headerLabelView = (TextView) view.findViewById(R.id.header_label);
				headerLabelView.setText(ResourceUtils.getStringById(R.string.event_starts));
				long startTime = startCalendar.getTimeInMillis();
				dateText = TimeUtils.formatTime(startTime, "%B %e, %Y");
				final String startTimeText = TimeUtils.formatTime(startTime, "%l:%M %p");
				Button startDateButton = (Button) view.findViewById(R.id.date_button);
				startDateButton.setText(dateText);
				startDateButton.setOnClickListener(startDateClickListener);
				Button startTimeButton = (Button) view.findViewById(R.id.time_button);
				startTimeButton.setText(startTimeText);
				startTimeButton.setOnClickListener(startTimeClickListener);
				break;
		}
		
		return view;
	}
}
