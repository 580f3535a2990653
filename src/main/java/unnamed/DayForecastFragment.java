/*
 * Shows one day of a place's hourly forecast for the selected activity. It has a time column with
 * hour and event labels, a details row per hour coloured by ActivityConditions, and a chart of the
 * activity's graphVariable with coloured bubbles. loadDay does all the work: it reads
 * FeedRepository, ActivityConditions and UserEventCache, builds row views on demand, fills them,
 * and then replaces the chart. The onScrolled callbacks copy offsets between a vertical pair of
 * scroll views and a horizontal set of three. highlightTimeBlock tints rows against the event
 * timeline that loadDay stores first.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.dataManager.model.DailySummary;
import com.renvolin.android.islikely.dataManager.model.HourlySummary;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.valteno.android.common.gui.scrollview.WDTHorizontalScrollViewWithOnScrollListener;
import com.valteno.android.common.gui.scrollview.WDTVerticalScrollViewWithOnScrollListener;
import com.valteno.android.common.location.WDTMapLocation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.model.XYValueSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Day view of the hourly forecast. The time column, the detail rows and the chart scroll together,
 * and views for each hour index are built once and reused by later loadDay calls.
 */
public final class DayForecastFragment extends Fragment
		implements
	WDTHorizontalScrollViewWithOnScrollListener.OnScrollListener,
	WDTVerticalScrollViewWithOnScrollListener.OnScrollListener {

	/**
	 * Events active on the selected day. loadDay sets this before any row is highlighted, and
	 * highlightTimeBlock depends on it.
	 */
	private JsonArray timeline;
	/**
	 * The time column and the graph form a vertical pair that onScrolled keeps at the same offset.
	 */
	private WDTVerticalScrollViewWithOnScrollListener timeScrollVertical;
	private WDTVerticalScrollViewWithOnScrollListener graphScrollVertical;
	/**
	 * The summary, conditions and graph views scroll horizontally together; the graph one may be
	 * null.
	 */
	private WDTHorizontalScrollViewWithOnScrollListener summaryScrollHorizontal;
	private WDTHorizontalScrollViewWithOnScrollListener conditionsScrollHorizontal;
	private WDTHorizontalScrollViewWithOnScrollListener graphScrollHorizontal;
	/**
	 * Recorded even when loading is deferred, so onActivityCreated can load the day once the view
	 * and activity exist.
	 */
	private String selectedDate;
	/**
	 * chartContainer can be null, and then loadDay skips every chart step but still fills the
	 * rows.
	 */
	private LinearLayout chartContainer;
	private LinearLayout timeColumn;
	private LinearLayout detailsContainer;
	/**
	 * These lists run in parallel. Entry i in each belongs to the same hour row, and they only
	 * ever grow; rows past the current day's hour count are hidden.
	 */
	private ArrayList<TextView> eventLabels;
	private ArrayList<TextView> hourLabels;
	private ArrayList<TextView> tempLabels;
	private ArrayList<TextView> conditionLabels;
	private ArrayList<TextView> skyLabels;
	private ArrayList<TextView> windSpeedLabels;
	private ArrayList<TextView> humidityLabels;
	private ArrayList<TextView> windDirLabels;
	private ArrayList<TextView> pressureLabels;
	/**
	 * Column headers are shared by every row, so the visibility of each one follows the last hour
	 * that loadDay handles.
	 */
	private TextView skyHeader;
	private TextView windSpeedHeader;
	private TextView windDirHeader;
	private TextView humidityHeader;
	private TextView pressureHeader;
	/**
	 * iconViews and rowViews use the same index as the label lists above; rowViews holds each
	 * inflated details row.
	 */
	private ArrayList<ImageView> iconViews;
	private ArrayList<View> rowViews;
	/**
	 * Kept from onCreateView, because loadDay inflates the details rows later.
	 */
	private LayoutInflater inflater;
	private int columnWidth;
	private int rowHeight;
	/**
	 * Parses local times of the form yyyy-MM-dd HH:mm:ss. SimpleDateFormat keeps internal state,
	 * so this shared instance must not be used from several threads at once.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

	/**
	 * Notified when an hourly row is long-pressed.
	 */
	public TimeSelectListener listener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each hour column is columnWidth wide. Each time row is split into two halves of
		// rowHeight: event label on top, hour label below.
		columnWidth = getResources().getDimensionPixelSize(R.dimen.daily_details_block);
		// Both sizes are read once in onCreate, so the rows built later all share them.
		rowHeight = getResources().getDimensionPixelSize(R.dimen.daily_forecast_row_height);
		// The lists are made here rather than in onCreateView, so they outlive a view rebuild.
		eventLabels = new ArrayList<TextView>();
		hourLabels = new ArrayList<TextView>();
		tempLabels = new ArrayList<TextView>();
		conditionLabels = new ArrayList<TextView>();
		iconViews = new ArrayList<ImageView>();
		rowViews = new ArrayList<View>();
		skyLabels = new ArrayList<TextView>();
		windSpeedLabels = new ArrayList<TextView>();
		humidityLabels = new ArrayList<TextView>();
		windDirLabels = new ArrayList<TextView>();
		pressureLabels = new ArrayList<TextView>();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Stored for the details rows that loadDay inflates.
    	this.inflater = inflater;
        // Not attached to the container here; the fragment manager adds the returned view.
        View view = inflater.inflate(R.layout.daily_forecast_fragment, container, false);

        // Use a software layer
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        chartContainer = (LinearLayout) view.findViewById(R.id.chartContainer);
        timeColumn = (LinearLayout) view.findViewById(R.id.timeColumn);
        detailsContainer = (LinearLayout) view.findViewById(R.id.hourlyDetailsContainer);
        timeScrollVertical = (WDTVerticalScrollViewWithOnScrollListener) view
        		.findViewById(R.id.timeScrollVertical);
        // Hides only the horizontal bar of the vertical time scroller.
        timeScrollVertical.setHorizontalScrollBarEnabled(false);
        conditionsScrollHorizontal = (WDTHorizontalScrollViewWithOnScrollListener) view
        		.findViewById(R.id.conditionsScrollHorizontal);
        graphScrollVertical = (WDTVerticalScrollViewWithOnScrollListener) view
        		.findViewById(R.id.graphScrollVertical);
        summaryScrollHorizontal = (WDTHorizontalScrollViewWithOnScrollListener) view
        		.findViewById(R.id.summaryScrollHorizontal);
        graphScrollHorizontal = (WDTHorizontalScrollViewWithOnScrollListener) view
        		.findViewById(R.id.graphScrollHorizontal);

        // Every scroll view reports to this fragment, and onScrolled mirrors the offset onto its
        // partners.
        timeScrollVertical.setOnScrollListener(this);
        graphScrollVertical.setOnScrollListener(this);
        summaryScrollHorizontal.setOnScrollListener(this);
        conditionsScrollHorizontal.setOnScrollListener(this);

        // May be absent from the layout
        if (graphScrollHorizontal != null) {
            // graphScrollHorizontal is reached only through this null check and the ones in
            // onScrolled.
            graphScrollHorizontal.setOnScrollListener(this);
        }

        // These headers are hidden or shown per parameter in loadDay.
        skyHeader = (TextView) view.findViewById(R.id.skyCoverLabel);
        windSpeedHeader = (TextView) view.findViewById(R.id.windSpeedLabel);
        windDirHeader = (TextView) view.findViewById(R.id.windDirLabel);
        humidityHeader = (TextView) view.findViewById(R.id.humidityLabel);
        pressureHeader = (TextView) view.findViewById(R.id.pressureLabel);
        
        return view;
    }

    /**
     * Replays a loadDay call made before the view existed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // By now both getView and getActivity are set, so the stored date can load.
        super.onActivityCreated(savedInstanceState);
        if (selectedDate != null) {
        	loadDay(selectedDate);
        }
    }

	/**
	 * Expects a yyyy-MM-dd date. It rebuilds the chart and fills the hour rows, but does nothing
	 * unless the view, activity and date are all present.
	 */
	public void loadDay(String dateYYYY_MM_DD) {
		// Stored before the checks, so a call made too early is replayed by onActivityCreated.
		selectedDate = dateYYYY_MM_DD;

        Logger.trace();
        // When any of the three is missing, the call only records the date.
        if (getView() != null && getActivity() != null && dateYYYY_MM_DD != null) {
        	// Assumes the host activity is IsLikelyMainActivity; any other host throws
        	// ClassCastException here.
        	WDTMapLocation mapLocation = ((IsLikelyMainActivity)getActivity()).mapLocation;
        	
        	// The third dash field is the day of month, e.g. "...-07" gives clickedDay 7. It
        	// separates this day's midnight from the next day's.
        	final String clickedTime = dateYYYY_MM_DD.split("-")[2];
        	// Throws NumberFormatException if the date is not three dash-separated parts with a
        	// numeric day.
        	final int clickedDay = Integer.parseInt(clickedTime);
        	
        	// The activity's display name, not its id, is what getActiveEvents is given.
        	final String selectedActivity = ActivityConditions.getInstance().getSelectedActivityName();
        	
        	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
    				Locale.ENGLISH);
    		// Uses a fresh local formatter, unlike the shared dateTimeFormat used for full times.
    		Date formattedDate = TimeUtils.parseDate(selectedDate, dateFormat);
    		// Set before the summary check, so even a day with no summary replaces the previous
    		// timeline.
    		timeline = UserEventCache.getInstance().getActiveEvents(selectedActivity, formattedDate.getTime());
        	
        	// Each load fades the view from 0.7 to full opacity over 400 ms.
        	getView().setAlpha(0.7f);
        	// The animation starts on every load, even one that later finds no summary and changes
        	// nothing else.
        	getView().animate().setDuration(400).alpha(1f);
        	
            DailySummary summary = FeedRepository.getInstance().getDailySummary(mapLocation, selectedDate);
        	// With no daily summary, the rows and the chart keep showing whatever the previous
        	// load drew.
        	if (summary != null) {
        		// Only the text before the first space is used, split on ':'. For "06:42",
        		// sunriseHr is 6 and sunrise is "06:42".
        		String[] sunriseArr = summary.sunrise_local().split(" ")[0].split(":");
            	String[] sunsetArr = summary.sunset_local().split(" ")[0].split(":");
            	// The hours feed the sunrise and sunset label checks further down.
            	int sunriseHr = Integer.parseInt(sunriseArr[0]);
            	int sunsetHr = Integer.parseInt(sunsetArr[0]);
            	// Hour and minute only; any seconds are dropped.
            	String sunrise = sunriseArr[0] + ":" + sunriseArr[1];
            	String sunset = sunsetArr[0] + ":" + sunsetArr[1];
            	
                // minVal and maxVal track the range of plotted values for the Y axis.
                double minVal = 0;
                // Both are reset each load, so the axis is worked out only from this day's values.
                double maxVal = 0;
                double previousVal = 0;
                double change;
                String graphVariable;
                XYSeries dataSeries;
                // Both stay 0 when the first or last time fails to parse, and then the X axis
                // starts or ends at the epoch.
                long graphStartTime = 0;
                long graphEndTime = 0;
                
                // The activity id, which is the key of settings and results, unlike the name used
                // for events.
                String activityKey = ActivityConditions.getInstance().getSelectedActivity();
            	// idealConditions decides which detail columns are shown. graphVariable names the
            	// HourlySummary field that is plotted.
            	ArrayList<ConditionItem> idealConditions = (ArrayList<ConditionItem>) ActivityConditions.getInstance().getActivityConfig(activityKey).get("idealConditions");
            	// Throws if the activity has no graphVariable, since toString is called on the
            	// value.
            	graphVariable = ActivityConditions.getInstance().getActivityConfig(activityKey).get("graphVariable").toString();
                
            	ArrayList<HourlySummary> hourlySummaries = FeedRepository.getInstance().getHourlySummaries(mapLocation, selectedDate);
        		// Without hourly data, the rows and chart from the previous load stay as they
        		// were.
        		if (hourlySummaries != null) {
        			// A new series each load, so points from an earlier day are never kept.
        			dataSeries = new XYSeries("");
        			// One scatter series per color resource id, so each hour with a color for
        			// graphVariable is drawn again as a colored bubble over the line.
        			HashMap<Integer, XYSeries> keySeries = new HashMap<Integer, XYSeries>();
        			
        			// i is the hour's position in the list and also the index of its row views, so
        			// the first hour always uses row 0.
        			for (int i = 0; i < hourlySummaries.size(); i++) {
        				HourlySummary item = hourlySummaries.get(i);
        				// Maps parameter names to color resource ids for this hour, keyed by the
        				// HH:mm:ss part of the time.
        				final HashMap<String, Integer> colorMap = ActivityConditions.getInstance().getParamIcons(mapLocation, activityKey, selectedDate, item.time_local().split(" ")[1]);
        				// Stays -1 when the time fails to parse, so a 12am row is then labeled
        				// "Tomorrow".
        				int dayNumber = -1; // defaults to unused day number

        				// Create and add chart points
        				if (chartContainer != null) {
        					// The field named by graphVariable must hold a number, or parseDouble
        					// throws.
        					final double val = Double.parseDouble(item.get(graphVariable));
        					
        					// change is worked out from the previous hour's value; previousVal
        					// starts at 0 for the first hour.
        					change = val - previousVal;
        					change = Math.abs(change);
        					
        					// The first hour seeds the range, so min and max are not pinned to the
        					// starting 0.
        					if (i == 0) {
        						minVal = val;
            					maxVal = val;
            				} else {
            					if (val > maxVal) {
            						maxVal = val;
            					}
            					if (val < minVal) {
            						minVal = val;
            					}
            				}
        					previousVal = val;
        					
        					// If parsing fails, the point is plotted at timestamp 0.
        					long timestamp = 0;
                			try {
								// The shared formatter is used here on the UI thread, and again by
								// highlightTimeBlock through TimeUtils.parseDate.
								timestamp = dateTimeFormat.parse(item.time_local()).getTime();
								Calendar calendar = Calendar.getInstance();
								calendar.setTimeInMillis(timestamp);
								// The day of month is taken in the device's default time zone; it
								// feeds the Midnight or Tomorrow choice.
								dayNumber = calendar.get(Calendar.DAY_OF_MONTH);

								if (i == 0) {
									// Half an hour (1,800,000 ms) of padding on each side keeps
									// the end points off the chart edge, e.g. a first hour of
									// 06:00 starts the axis at 05:30.
									graphStartTime = timestamp - 1800000;
								}
								// Only the last hour sets the end, so a day with a single hour
								// gets both its start and its end from that one time.
								if (i + 1 == hourlySummaries.size()) {
									graphEndTime = timestamp + 1800000;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
                			
                			// The point is added even when parsing failed, in which case it lands
                			// at timestamp 0.
                			dataSeries.add(timestamp, val);
        					
        					// Hours with no color for graphVariable appear only on the line.
        					if (colorMap.get(graphVariable) != null) {
        						// The colour resource id is both the map key and, later, the
        						// colour of that bubble series.
        						final int colorValue = colorMap.get(graphVariable);
        						// Hours sharing a colour go in one series; for example, three good
        						// hours and one poor hour make two series.
        						if (!keySeries.containsKey(colorValue)) {
    								XYValueSeries ss = new XYValueSeries("");
    								keySeries.put(colorValue, ss);
    							}
    							keySeries.get(colorValue).add(timestamp, val);
        					}
        				}

        				// Create the hour column and details row
            			if (hourLabels.size() < i + 1) {
            				// One time cell per hour, laid out in the time column.
            				RelativeLayout timeRow = new RelativeLayout(getView().getContext());
            				// Each time cell is one column wide and as tall as the time column.
            				LinearLayout.LayoutParams timeRowLayout = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            				
            				// Event label (noon, midnight, sunrise, sunset)
            				TextView eventLabel = new TextView(getView().getContext());
            				eventLabel.setGravity(Gravity.CENTER);
            				eventLabel.setTextAppearance(getView().getContext(), R.style.normal_smallTextSolidBlack);
            				// Added at index i, which keeps this list aligned with the other
            				// lists.
            				eventLabels.add(i, eventLabel);
            				// The event label fills the top half. The hour label's top margin of
            				// half the row height places it in the lower half.
            				final RelativeLayout.LayoutParams eventLabelParams = new RelativeLayout.LayoutParams(columnWidth, rowHeight / 2);
            				eventLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, TextView.NO_ID);
            				
            				// Hour label
            				final TextView hourLabel = new TextView(getView().getContext());
            				hourLabel.setGravity(Gravity.CENTER);
            				hourLabel.setTextAppearance(getView().getContext(), R.style.normal_smallTextSolidBlack);
            				hourLabels.add(i, hourLabel);
            				RelativeLayout.LayoutParams hourLabelParams = new RelativeLayout.LayoutParams(columnWidth, rowHeight / 2);
            				hourLabelParams.setMargins(0, rowHeight / 2, 0, 0);
            				hourLabelParams.addRule(RelativeLayout.BELOW, eventLabel.getId());
            				
            				timeRow.addView(eventLabel, eventLabelParams);
            				timeRow.addView(hourLabel, hourLabelParams);
            				// Cells are appended in hour order, matching the details rows added to
            				// detailsContainer below.
            				timeColumn.addView(timeRow, timeRowLayout);
            				
            				// Details row for this hour
            				final View hourlyDetailsRow = inflater.inflate(R.layout.daily_hourly_details_row, null);
            				// Every list grows by one here, in step with eventLabels and
            				// hourLabels, so index i means the same hour in all of them.
            				rowViews.add(hourlyDetailsRow);
            				tempLabels.add((TextView) hourlyDetailsRow.findViewById(R.id.temp));
            				conditionLabels.add((TextView) hourlyDetailsRow.findViewById(R.id.weatherCode));
            				iconViews.add((ImageView) hourlyDetailsRow.findViewById(R.id.wxIcon));
            				skyLabels.add((TextView) hourlyDetailsRow.findViewById(R.id.skyCover));
            				windSpeedLabels.add((TextView) hourlyDetailsRow.findViewById(R.id.windSpeed));
            				humidityLabels.add((TextView) hourlyDetailsRow.findViewById(R.id.humidity));
            				windDirLabels.add((TextView) hourlyDetailsRow.findViewById(R.id.windDir));
            				pressureLabels.add((TextView) hourlyDetailsRow.findViewById(R.id.pressure));
        					// Added with no layout params given, so detailsContainer supplies its
        					// defaults.
        					detailsContainer.addView(hourlyDetailsRow);
            			}
            			
            			
            			// Shows the row again in case an earlier, shorter day hid it; its time
            			// cell, the parent of the hour label, is shown again alongside it.
            			rowViews.get(i).setVisibility(View.VISIBLE);
            			((View) hourLabels.get(i).getParent()).setVisibility(View.VISIBLE);
            			// The tag holds the full local time string that the long-click listener
            			// hands to listener.
            			rowViews.get(i).setTag(item.time_local());
            			// The same listener is set on every row; it reads the hour from the row's
            			// tag.
            			rowViews.get(i).setOnLongClickListener(longClickListener);
            			
            			// Set hour and event labels
            			final String amPmText;
            			// Converts to 12-hour form: 0 becomes 12am, 12 becomes 12pm, 13 becomes
            			// 1pm.
            			String[] timePair = item.time_local().split(" ");
            			// The hour text, e.g. "1pm", goes on the lower half of the time cell.
            			String hourValue = null;
            			int hour = Integer.parseInt(timePair[1].split(":")[0]);
            			// At 12 the hour becomes 0 and "pm" is chosen, and the check below turns
            			// that 0 back into 12.
            			if (Integer.parseInt(timePair[1].split(":")[0]) >= 12) {
        					hour = Integer.parseInt(timePair[1].split(":")[0]) - 12;
        					amPmText = "pm";
        				} else {
        					amPmText = "am";
        				}
            			if (hour == 0) hour = 12;
            			hourValue = hour + amPmText;
            			String label = "";
            			// Clears any sunrise or sunset icon that a reused row kept from the last
            			// load.
            			eventLabels.get(i).setCompoundDrawables(null, null, null, null);
        				// 12pm is Noon. 12am is Midnight on the selected day and Tomorrow
        				// otherwise. Sunrise and sunset labels go on the hour after the event's
        				// hour.
        				if (hour == 12) {
        					if (amPmText.equals("pm")) {
        						label = "Noon";
        						eventLabels.get(i).setGravity(Gravity.CENTER);
        					} else if (amPmText.equals("am")) {
        						// A midnight on a different day than the one chosen, e.g. day 8
        						// after choosing day 7, is shown as Tomorrow.
        						label = (dayNumber == clickedDay) ? "Midnight" : "Tomorrow";
        						eventLabels.get(i).setGravity(Gravity.CENTER);
        					}
        				} else {
        					// For a sunrise of 06:42, the 7am row reads "Sunrise 6:42am"; the
        					// leading zero is stripped.
        					if (amPmText.equals("am") && hour == sunriseHr + 1) {
        						label = "Sunrise " + sunrise.replaceAll("^0", "") + amPmText;
        						// Event labels with an icon are left-aligned so the drawable sits
        						// before the text; Noon and Midnight are centred.
        						eventLabels.get(i).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        						Drawable d = getResources().getDrawable(R.drawable.weathericon_sunrise);
								// setCompoundDrawables draws a drawable only at its bounds, so the
								// icon is given a 40 px square.
								d.setBounds(0, 0, 40, 40);
								eventLabels.get(i).setCompoundDrawables(d, null, null, null);
        					} else if (amPmText.equals("pm") && hour == sunsetHr + 1) {
        						label = "Sunset " + sunset.replaceAll("^0", "") + amPmText;
        						eventLabels.get(i).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        						Drawable d = getResources().getDrawable(R.drawable.weathericon_sunset);
								d.setBounds(0, 0, 40, 40);
								eventLabels.get(i).setCompoundDrawables(d, null, null, null);
        					}
        				}
        				// Hours matching no rule get an empty label, which clears text left on a
        				// reused row.
        				eventLabels.get(i).setText(label);
        				
        				// The hour text colour comes from the hour's overall result, which
        				// getHourlyIcon gives as cool gray when none is stored.
        				hourLabels.get(i).setText(hourValue);
        				// Returns a color resource id, resolved by getColor below.
        				int hourlyIconColor = ActivityConditions.getInstance().getHourlyIcon(mapLocation, activityKey, selectedDate, item.time_local().split(" ")[1]);
        				// getHourlyIcon returns a resource id, so it is resolved to a colour here.
        				hourLabels.get(i).setTextColor(getResources().getColor(hourlyIconColor));
            			
            			// Set details rows
            			tempLabels.get(i).setText(item.temp_F() + "\u2109");
            			// colorMap must contain temp_F, or unboxing the null value throws.
            			tempLabels.get(i).setTextColor(getResources().getColor(colorMap.get("temp_F")));
            			
            			// The condition text is shown with no colour from the activity's
            			// conditions.
            			conditionLabels.get(i).setText(item.wx());

        				// Wind direction and speed share one pair of columns. The first wind entry
        				// in idealConditions sets their visibility, and the matching column takes
        				// the condition color while the other gets cool_gray.
        				boolean windAdded = false;
        				// Columns depend on idealConditions; parameters not named there leave
        				// their column in whatever state the row last had.
        				for (int j = 0; j < idealConditions.size(); j++) {
        					ConditionItem ci = idealConditions.get(j);
        					// Throws if an entry lacks paramId.
        					String paramId = ci.get("paramId").toString();
        					// A missing enabled value would throw when unboxed below.
        					Boolean enabled = (Boolean) ci.get("enabled");
        					
        					// Headers are shared by all rows, so the last hour processed sets
        					// their visibility. They match the rows because idealConditions is the
        					// same for every hour.
        					if (paramId.equals("sky_cov_pct")) {
        						// colorMap holds a key for every paramId in idealConditions, even
        						// when gray, so this lookup has a value.
        						if (enabled) {
        							skyHeader.setVisibility(View.VISIBLE);
        							skyLabels.get(i).setVisibility(View.VISIBLE);
            						skyLabels.get(i).setText(item.sky_cov_pct() + "%");
            						skyLabels.get(i).setTextColor(getResources().getColor(colorMap.get(paramId)));
            					} else {
            						skyHeader.setVisibility(View.GONE);
            						skyLabels.get(i).setVisibility(View.GONE);
            					}
        					} else if (!windAdded && (paramId.equals("wnd_dir") || paramId.equals("wnd_spd_mph"))) {
        						// Only the first wind entry runs this branch, so when both wind
        						// parameters are listed, the second is ignored, including its
        						// enabled flag.
        						if (enabled) {
            						windDirHeader.setVisibility(View.VISIBLE);
    								windDirLabels.get(i).setVisibility(View.VISIBLE);
            						windDirLabels.get(i).setText(item.wnd_dir());
            						// Only the column that matches the listed parameter takes its
            						// colour; with wnd_dir listed, the speed text is cool gray.
            						windDirLabels.get(i).setTextColor(getResources().getColor(paramId.equals("wnd_dir") ? colorMap.get(paramId) : R.color.cool_gray));
            						windSpeedHeader.setVisibility(View.VISIBLE);
            						windSpeedLabels.get(i).setVisibility(View.VISIBLE);
            						windSpeedLabels.get(i).setText(item.wnd_spd_mph() + " mph");
        							windSpeedLabels.get(i).setTextColor(getResources().getColor(paramId.equals("wnd_spd_mph") ? colorMap.get(paramId) : R.color.cool_gray));
            						windAdded = true;
            					} else {
            						// A disabled first wind entry hides both wind columns.
            						windDirHeader.setVisibility(View.GONE);
            						windDirLabels.get(i).setVisibility(View.GONE);
            						windSpeedHeader.setVisibility(View.GONE);
            						windSpeedLabels.get(i).setVisibility(View.GONE);
            					}
        					} else if (paramId.equals("rh_pct")) {
        						if (enabled) {
        							humidityHeader.setVisibility(View.VISIBLE);
        							humidityLabels.get(i).setVisibility(View.VISIBLE);
            						humidityLabels.get(i).setText(item.rh_pct() + "%");
            						humidityLabels.get(i).setTextColor(getResources().getColor(colorMap.get(paramId)));
            					} else {
            						humidityHeader.setVisibility(View.GONE);
            						humidityLabels.get(i).setVisibility(View.GONE);
            					}
        					} else if (paramId.equals("press_change_next_hour_mb")) {
        						if (enabled) {
        							pressureHeader.setVisibility(View.VISIBLE);
        							pressureLabels.get(i).setVisibility(View.VISIBLE);
                                  // The value is shown as a change in mb per hour.
                                  pressureLabels.get(i).setText(item.press_change_next_hour_mb() + " mb/hr");
            						pressureLabels.get(i).setTextColor(getResources().getColor(colorMap.get(paramId)));
            					} else {
            						pressureHeader.setVisibility(View.GONE);
            						pressureLabels.get(i).setVisibility(View.GONE);
            					}
        					}
        				}
        				
        				// Two-step icon lookup: the string resource "wxicon_<code>" names the
        				// drawable. An unknown code gives identifier 0, and getString(0) throws
        				// Resources.NotFoundException.
        				String packageName = getActivity().getApplicationContext().getPackageName();
        				// The forecast's icon code picks a string resource, whose value in turn
        				// names the drawable.
        				String wxIconCode = item.wx_icon_code();
        				String wxResName = "wxicon_" + wxIconCode;
        				String wxIconName = getResources().getString(getResources().getIdentifier(wxResName, "string", packageName));
        				// A drawable name that is not found gives 0, and setImageResource(0) then
        				// clears the icon.
        				int wxIconResId = getResources().getIdentifier(wxIconName, "drawable", packageName);
        				iconViews.get(i).setImageResource(wxIconResId);
            			
            			// highlightTimeBlock also clears the color a reused row kept from an earlier
            			// day.
            			Date timeDate = TimeUtils.parseDate(item.time_local(), dateTimeFormat);
            			// Runs for every row, so reused rows also lose the tint they had from an
            			// earlier day or an earlier timeline.
            			highlightTimeBlock(rowViews.get(i), timeDate.getTime());
        			}
        			// Rows left from a day with more hours are hidden.
        			for (int i = hourlySummaries.size(); i < rowViews.size(); i++) {
        				// Rows are hidden, not removed, so a later day with more hours shows them
        				// again and fills them.
        				rowViews.get(i).setVisibility(View.GONE);
        				((View) hourLabels.get(i).getParent()).setVisibility(View.GONE);
        			}

        			// Built after the loop so the axis bounds cover every hour.
        			if (chartContainer != null) {
            			// A new dataset and renderer each load, so the old chart is simply
            			// replaced at the end.
            			XYMultipleSeriesDataset cd = new XYMultipleSeriesDataset();
            			
            			XYMultipleSeriesRenderer mRend = new XYMultipleSeriesRenderer();
            			// The 0 is the scale index; all series share scale 0.
            			mRend.setXAxisMin(graphStartTime, 0);
            			mRend.setXAxisMax(graphEndTime, 0);
            			// The Y range is padded by 3 above and 1 below, e.g. values from 50 to 70
            			// give an axis from 49 to 73.
            			mRend.setYAxisMax(maxVal + 3, 0);
            			mRend.setYAxisMin(minVal - 1, 0);
            			mRend.setPointSize(4.0f);
            			mRend.setZoomEnabled(false, false);
            			mRend.setPanEnabled(false, false);
            			mRend.setShowGrid(false);
            			// Axis labels are off; the only numbers on the chart are the point values
            			// turned on below.
            			mRend.setShowLabels(false);
            			mRend.setExternalZoomEnabled(false);
            			mRend.setShowLegend(false);
            			// Zero margins make the chart fill its container, so its X axis lines up
            			// with the columns above.
            			mRend.setMargins(new int[] { 0, 0, 0, 0 });
            			mRend.setFitLegend(true);
            			
            			// types[0] is the line, followed by one "Bubble" per color. The series
            			// index, renderer index and types index must stay aligned.
            			String[] types = new String[keySeries.size() + 1];
            			// The white line renderer, at index 0.
            			XYSeriesRenderer mRendSeries = new XYSeriesRenderer();
            			mRendSeries.setColor(Color.WHITE);
            			mRendSeries.setPointStyle(PointStyle.CIRCLE);
            			mRendSeries.setFillPoints(true);
            			mRendSeries.setPointStrokeWidth(2.0f);
            			
            			// Values show on the line only when there are no bubbles; otherwise the
            			// bubbles carry them.
            			if (keySeries.size() == 0) {
            				// Turn on labels for the line if there are no bubbles
            				mRendSeries.setDisplayChartValues(true);
            				mRendSeries.setChartValuesTextAlign(Paint.Align.CENTER);
            				mRendSeries.setChartValuesTextSize(25);
            			}
            			
            			types[0] = "Line";
            			// The line is index 0 in the dataset, the renderer and types, so the
            			// bubble series start at index 1.
            			cd.addSeries(0, dataSeries);
            			mRend.addSeriesRenderer(0, mRendSeries);
            			
            			int keySeriesIndex = 1;
            			// HashMap order is not fixed, but the same key gives the series, the
            			// renderer and the type at one index, so the three stay aligned.
            			for (int key : keySeries.keySet()) {
            				types[keySeriesIndex] = "Bubble";
            				
            				// Keys are color resource ids and are resolved to colors here.
            				int color = getResources().getColor(key);

                			// Each bubble series gets its own renderer in its likelihood colour,
                			// with values shown.
                			mRendSeries = new XYSeriesRenderer();
                			mRendSeries.setColor(color);
                			mRendSeries.setPointStyle(PointStyle.CIRCLE);
                			mRendSeries.setFillPoints(true);
                			mRendSeries.setPointStrokeWidth(1.0f);
                			mRendSeries.setDisplayChartValues(true);
                			mRendSeries.setChartValuesTextAlign(Paint.Align.CENTER);
                			mRendSeries.setChartValuesTextSize(25);
            				
                			cd.addSeries(keySeriesIndex, keySeries.get(key));
                			mRend.addSeriesRenderer(keySeriesIndex, mRendSeries);
                			
                			keySeriesIndex += 1;
            			}

            			LinearLayout.LayoutParams chartLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            					LinearLayout.LayoutParams.MATCH_PARENT);

            			// types holds one chart type per series, in series order.
            			GraphicalView chartView = ChartFactory.getCombinedXYChartView(getActivity(), cd, mRend, types);
            			chartView.setLayoutParams(chartLayoutParams);
            			// Removing first leaves only one chart in the container after each load.
            			chartContainer.removeAllViews(); // remove the previous chart
            			chartContainer.addView(chartView);
            		}
        		}
        	}
        }
	}

	/**
	 * Keeps the time column and the graph scrolled to the same vertical offset.
	 */
	@Override
	public void onScrolled(WDTVerticalScrollViewWithOnScrollListener scrollView, int l, int t) {
		// Offsets are copied one way only: each source moves its partner and never itself.
		if (scrollView == timeScrollVertical) {
			graphScrollVertical.scrollTo(l, t);
		} else if (scrollView == graphScrollVertical) {
			timeScrollVertical.scrollTo(l, t);
		}
	}

	/**
	 * Scrolling any of the three horizontal views moves the other two. The graph view may be
	 * absent.
	 */
	@Override
	public void onScrolled(WDTHorizontalScrollViewWithOnScrollListener scrollView, int l, int t) {
		// The source view is left as it is, and only the other views are moved to its offset.
		if (scrollView == summaryScrollHorizontal) {
			conditionsScrollHorizontal.scrollTo(l, t);
			if (graphScrollHorizontal != null) {
                graphScrollHorizontal.scrollTo(l, t);
            }
		} else if (scrollView == conditionsScrollHorizontal) {
			summaryScrollHorizontal.scrollTo(l, t);
			if (graphScrollHorizontal != null) {
                graphScrollHorizontal.scrollTo(l, t);
            }
		} else if (scrollView == graphScrollHorizontal) {
			summaryScrollHorizontal.scrollTo(l, t);
			conditionsScrollHorizontal.scrollTo(l, t);
		}
	}
	
	/**
	 * Created with the fragment and shared by every hour row.
	 */
	View.OnLongClickListener longClickListener = new HourItemLongClickListener(this);
	
	/**
	 * Colors the row when timestamp falls in any event's [start, end) range, else clears it. The
	 * end is exclusive, so an hour starting exactly at an event's end is not highlighted.
	 */
	private void highlightTimeBlock(View view, long timestamp) {
		boolean isSelected;
		JsonObject node;
		long start;
		long end;

		// Cleared first, so a row with no matching event loses the tint it had from an earlier
		// load.
		view.setBackground(null);
		// An empty timeline leaves every row untinted.
		for (int i = 0; i < timeline.size(); i++) {
			node = timeline.get(i).getAsJsonObject();
			// Both bounds are compared with the hour's timestamp in milliseconds, as
			// TimeUtils.parseDate gives it.
			start = JsonTreeUtils.getLong(node, "start");
			end = JsonTreeUtils.getLong(node, "end");
			
			if (timestamp >= start && timestamp < end) {
				isSelected = true;
			} else {
				isSelected = false;
			}
			
			// Overlapping events set the same colour again, so the result is the same as a single
			// match.
			if (isSelected) {
				view.setBackgroundColor(Color.rgb(58, 78, 47));
			}
		}
	}
}
