/*
 * Renders one day's hourly forecast as per-hour rows of condition values, an optional chart of one
 * chosen variable, and the friends scheduled in each hour. refresh() hands selectedDate to
 * renderDate(), which reads the daily and hourly summaries from FeedRepository. For each summary
 * index it creates a set of views the first time that index is needed, stores them in parallel
 * lists, fills their text, colors, icons, event-highlight backgrounds and avatars, and hides any
 * extra hours. The licensed flag picks between two layouts, two time formats and two ways of
 * marking sunrise and sunset. The scroll callbacks copy each scroll offset to the other views in
 * the same group so the panes stay lined up, and tapping an avatar group maps its view id back to
 * an hour index to show that hour's friends.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.renvolin.android.islikely.dataManager.model.DailySummary;
import com.renvolin.android.islikely.dataManager.model.HourlySummary;
import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;
import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriendSerializer;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.main.fragments.home.facebook.WDTFacebookFriendsActivity;
import com.renvolin.android.islikely.main.fragments.home.facebook.WDTFacebookFriendsPopup;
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
 * Implements both scroll-listener interfaces so this one instance gets the callbacks of all six
 * scroll views and can copy each offset to the others in its group.
 */
public final class HourlyForecastFragment extends Fragment implements
		WDTHorizontalScrollViewWithOnScrollListener.OnScrollListener,
		WDTVerticalScrollViewWithOnScrollListener.OnScrollListener
{

	// -------------------------------------------------------------------------
	// Constants
	// -------------------------------------------------------------------------
	private static final int maxAvatarsPerHour = WDTIsLikelyApplication
			.isLicensed() ? 1 : 3;

	/**
	 * Read once when the class is first loaded, so the application instance must already exist by
	 * then; setBackgroundForTime uses it for hours outside every active event.
	 */
	private static final int defaultBackgroundColor = WDTIsLikelyApplication
			.getInstance().getResources()
			.getColor(R.color.default_background);

	/**
	 * Background color for hours whose time falls inside an active event window from
	 * eventSchedule.
	 */
	private static final int highlightBackgroundColor = WDTIsLikelyApplication
			.getInstance().getResources()
			.getColor(R.color.hourly_highlight);

	// -------------------------------------------------------------------------
	// Members
	// -------------------------------------------------------------------------
	ArrayList<WDTIsLikelyFriend> friends;
	/**
	 * Replaced on every renderDate before any rows are filled; setBackgroundForTime walks it for
	 * each hour, so it must be set before that method runs.
	 */
	private JsonArray eventSchedule;
	/**
	 * Expected as yyyy-MM-dd: renderDate parses it with that pattern and takes the third
	 * dash-separated field as the day of the month. refresh() does nothing while it is null.
	 */
	public String selectedDate;
	/**
	 * Single header labels for the optional conditions; renderDate shows or hides each one
	 * together with the matching per-hour labels, following the activity's condition config.
	 */
	private TextView pressureLabel;
	private TextView humidityLabel;
	private TextView windDirLabel;
	private TextView windSpeedLabel;
	private TextView skyCoverLabel;
	/**
	 * May be absent from the inflated layout, so it is null-checked before its text is set.
	 */
	private TextView graphLabel;
	/**
	 * Null when the chosen layout has no chart; this decides whether graph values and times are
	 * parsed and whether a chart is built at all.
	 */
	private LinearLayout graphContainer;
	/**
	 * Used only in unlicensed mode, where it holds one column per hour with phase, time and
	 * avatars stacked.
	 */
	private LinearLayout timeRowContainer;
	/**
	 * Used in licensed mode for the time labels and the single sunrise and sunset time labels.
	 */
	private LinearLayout headerContainer;
	/**
	 * Holds one inflated forecast row or column per hour, plus the sunrise and sunset labels in
	 * licensed mode.
	 */
	private LinearLayout rowContainer;
	/**
	 * Holds the per-hour avatar layouts in licensed mode; in unlicensed mode they sit inside the
	 * timeRowContainer columns instead.
	 */
	private LinearLayout avatarContainer;

	/**
	 * These lists run in parallel and are indexed by hour position in the day's hourly summaries.
	 * Index 0 is the first summary returned by FeedRepository.
	 */
	private ArrayList<View> rowViews;
	/**
	 * Each layout's id is set to 1000 plus its hour index once it gets avatars, which is how a
	 * tapped layout is mapped back to its hour.
	 */
	private ArrayList<LinearLayout> avatarLayouts;
	/**
	 * Filled only in unlicensed mode and read only in the unlicensed branch of renderDate, so in
	 * licensed mode it stays empty.
	 */
	private ArrayList<TextView> phaseLabels;
	private ArrayList<TextView> tempLabels;
	private ArrayList<TextView> timeLabels;
	private ArrayList<TextView> conditionLabels;
	private ArrayList<TextView> skyCoverLabels;
	private ArrayList<TextView> windSpeedLabels;
	private ArrayList<TextView> humidityLabels;
	private ArrayList<TextView> windDirLabels;
	private ArrayList<TextView> pressureLabels;

	private ArrayList<ImageView> iconViews;
	/**
	 * Kept from onCreateView so renderDate can inflate new rows as more hours appear.
	 */
	private LayoutInflater inflater;
	/**
	 * Pixel width of each unlicensed hour column, read from a dimension resource in onCreate.
	 */
	private int columnWidth;
	/**
	 * Pixel height of an unlicensed column; the phase and time labels each take half of it.
	 */
	private int rowHeight;
	private int labelHeight;
	public TimeSelectListener forecastLoader;

	/**
	 * The third view of each group may be missing from a layout, so every use of it is
	 * null-checked.
	 */
	private WDTVerticalScrollViewWithOnScrollListener firstVerticalScroll,
			secondVerticalScroll, thirdVerticalScroll;
	private WDTHorizontalScrollViewWithOnScrollListener firstHorizontalScroll,
			secondHorizontalScroll, thirdHorizontalScroll;

	// Facebook data cache key
	String avatarCacheKey = "facebookAvatar";
	/**
	 * Created in onCreateView with a 50dp square size and used by populateAvatars for images not
	 * found in ImageCache.
	 */
	private ImageLoader imageLoader;

	/**
	 * Parses the time_local strings of hourly summaries, both in renderDate and when matching
	 * friends' events to an hour.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.ENGLISH);
	/**
	 * Created the first time a matching hour is rendered; null means the label has not been added
	 * to its container yet.
	 */
	private TextView sunriseTimeLabel = null;
	private TextView sunsetTimeLabel = null;
	private TextView sunriseLabel = null;
	private TextView sunsetLabel = null;
	/**
	 * Set to true when refresh starts a friends lookup; while true, further refreshes do not start
	 * another one until resetFriendsLoading clears it.
	 */
	boolean friendsLoading;

	/**
	 * One listener shared by every row; each row's tag is set to its summary's time_local so the
	 * listener can tell the rows apart.
	 */
	OnLongClickListener longClickListener = new TagLongClickListener(this);

	// Shows the friends scheduled for the hour of the tapped avatar layout
	static void showFriendsForLayout(HourlyForecastFragment fragment,
			LinearLayout avatarLayout) {
		// populateAvatars gives each avatar layout the id 1000 plus its hour index, so subtracting
		// 1000 recovers the index; id 1005, for example, maps to index 5, the sixth hourly
		// summary.
		ArrayList<WDTIsLikelyFriend> hourFriends = fragment
				.getFriendsForHour(avatarLayout.getId() - 1000);

		// With no friends in that hour the tap does nothing.
		if (hourFriends != null && hourFriends.size() != 0) {
			if (WDTIsLikelyApplication.isLicensed()) {
				// Licensed mode passes the hour's friends as a serialized JSON string extra to a
				// separate activity.
				JsonArray friendsJson = WDTIsLikelyFriendSerializer
						.serializeArray(hourFriends);
				Intent intent = new Intent(fragment.getActivity(),
						WDTFacebookFriendsActivity.class);
				// The activity is started with the new-task flag set.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("friendsList", friendsJson.toString());
				fragment.startActivity(intent);
			} else {
				// Unlicensed mode shows the same hour's friends in a popup anchored under the
				// tapped layout instead.
				ArrayList<WDTIsLikelyFriend> popupFriends = fragment
						.getFriendsForHour(avatarLayout.getId() - 1000);

				if (popupFriends != null && popupFriends.size() != 0) {
					WDTFacebookFriendsPopup popup = (WDTFacebookFriendsPopup) ((LayoutInflater) fragment
							.getActivity().getSystemService(
									Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.popup_facebook_friends, null, false);
					popup.setData(popupFriends);
					// Passing 0 for both specs measures the popup with unspecified size, so the
					// measured width and height are its natural size, which is then used to size
					// the window.
					popup.measure(0, 0);
					int popupWidth = popup.getMeasuredWidth();
					int popupHeight = popup.getMeasuredHeight();
					FriendsPopupWindow popupWindow = new FriendsPopupWindow(
							popup, popupWidth, popupHeight);
					// Center the popup below the avatar layout
					int offsetX = (avatarLayout.getWidth() - popupWidth) / 2;
					popupWindow.update();
					// Drops the popup below the layout with the computed offset; a layout 150 px
					// wide and a popup 250 px wide give (150 − 250) / 2 = −50, so the popup sticks
					// out 50 px on each side.
					popupWindow.showAsDropDown(avatarLayout, offsetX, 0);
				}
			}
		}
	}

	// Clears the friends loading flag
	static boolean resetFriendsLoading(HourlyForecastFragment fragment) {
		// Always returns false after clearing the flag, so the next refresh can start a new
		// friends lookup.
		fragment.friendsLoading = false;
		return false;
	}

	// -------------------------------------------------------------------------
	// Lifecycle Methods
	// -------------------------------------------------------------------------
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Pixel sizes read once here and used for every view that renderDate later creates.
		columnWidth = getResources().getDimensionPixelSize(R.dimen.daily_details_block);
		rowHeight = getResources().getDimensionPixelSize(R.dimen.daily_forecast_row_height);
		labelHeight = getResources().getDimensionPixelSize(R.dimen.hourly_label_height);

		// These start empty and grow only inside renderDate, one entry per hour index, the first
		// time that index is needed.
		phaseLabels = new ArrayList<TextView>();
		timeLabels = new ArrayList<TextView>();
		avatarLayouts = new ArrayList<LinearLayout>();
		tempLabels = new ArrayList<TextView>();
		conditionLabels = new ArrayList<TextView>();
		iconViews = new ArrayList<ImageView>();
		rowViews = new ArrayList<View>();
		skyCoverLabels = new ArrayList<TextView>();
		windSpeedLabels = new ArrayList<TextView>();
		humidityLabels = new ArrayList<TextView>();
		windDirLabels = new ArrayList<TextView>();
		pressureLabels = new ArrayList<TextView>();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored because renderDate inflates rows later, outside this method.
		this.inflater = inflater;

		// The root layout comes from one of two resources, picked by the licensed flag; the views
		// found below must exist in both, except those that are null-checked.
		final View view = inflater
				.inflate(
						WDTIsLikelyApplication.isLicensed() ? 2130903074
								: 2130903073,
						container, false);
		// Renders the whole fragment view in a software layer.
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		graphContainer = (LinearLayout) view.findViewById(R.id.graphContainer);
		timeRowContainer = (LinearLayout) view
				.findViewById(R.id.timeRowContainer);
		headerContainer = (LinearLayout) view.findViewById(R.id.headerContainer);
		rowContainer = (LinearLayout) view.findViewById(R.id.rowContainer);
		avatarContainer = (LinearLayout) view
				.findViewById(R.id.avatarContainer);
		graphLabel = (TextView) view.findViewById(R.id.graphLabel);

		firstVerticalScroll = (WDTVerticalScrollViewWithOnScrollListener) view
				.findViewById(R.id.firstRowHorizontalScrollView);
		// The horizontal scrollbar of this scroll view is turned off.
		firstVerticalScroll.setHorizontalScrollBarEnabled(false);
		secondHorizontalScroll = (WDTHorizontalScrollViewWithOnScrollListener) view
				.findViewById(R.id.timeRowHorizontalScrollView);
		secondVerticalScroll = (WDTVerticalScrollViewWithOnScrollListener) view
				.findViewById(R.id.secondRowHorizontalScrollView);
		thirdVerticalScroll = (WDTVerticalScrollViewWithOnScrollListener) view
				.findViewById(R.id.thirdRowHorizontalScrollView);
		firstHorizontalScroll = (WDTHorizontalScrollViewWithOnScrollListener) view
				.findViewById(R.id.secondRowVerticalScrollView);
		thirdHorizontalScroll = (WDTHorizontalScrollViewWithOnScrollListener) view
				.findViewById(R.id.fourthRowVerticalScrollView);
		// This fragment listens to every scroll view so the onScrolled callbacks can copy offsets
		// within each group.
		firstVerticalScroll.setOnScrollListener(this);
		secondVerticalScroll.setOnScrollListener(this);

		// Only some layouts have a third scroll view of each kind.
		if (thirdVerticalScroll != null) {
			thirdVerticalScroll.setOnScrollListener(this);
		}

		firstHorizontalScroll.setOnScrollListener(this);
		secondHorizontalScroll.setOnScrollListener(this);

		if (thirdHorizontalScroll != null) {
			thirdHorizontalScroll.setOnScrollListener(this);
		}

		skyCoverLabel = (TextView) (view.findViewById(R.id.skyCoverLabel));
		windSpeedLabel = (TextView) (view.findViewById(R.id.windSpeedLabel));
		windDirLabel = (TextView) (view.findViewById(R.id.windDirLabel));
		humidityLabel = (TextView) (view.findViewById(R.id.humidityLabel));
		pressureLabel = (TextView) (view.findViewById(R.id.pressureLabel));

		// Thumbnail size is 50dp converted to pixels for the current screen density.
		int thumbnailSize = (int) DisplayUtils.scaleForDensity(50.0f,
				getActivity());
		imageLoader = new ImageLoader(thumbnailSize, thumbnailSize);

		return view;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		// Refreshing here means getActivity() and getView() are both available, which renderDate
		// needs before it will draw anything.
		super.onActivityCreated(savedInstanceState);
		// Refresh the view after all onCreate() methods have been called
		refresh();
	}

	// -------------------------------------------------------------------------
	// Utility Methods
	// -------------------------------------------------------------------------

	public final void refresh() {
		// Only refresh if we've got some data to refresh with
		if (selectedDate != null) {
			// The forecast is drawn first; the friends lookup below runs afterwards and does not
			// block it.
			renderDate(selectedDate);

			// A lookup starts only when none is in progress and the user is logged in.
			if (!friendsLoading
					&& FacebookManager.getInstance().isLoggedIn()) {
				String selectedActivity = ActivityConditions.getInstance()
						.getSelectedActivityName();

				// The lookup is keyed by the selected activity name, so with no activity selected
				// no lookup starts.
				if (selectedActivity != null) {
					// The flag is set before the asynchronous call, so refreshes made while it is
					// pending do not start another lookup.
					friendsLoading = true;
					UserEventCache.getInstance().findUsers(selectedActivity,
							new FriendsLoadCallback(HourlyForecastFragment.this));
				}
			}
		}
	}

	/**
	 * Builds or reuses one set of views per hourly summary and fills them for the given date; the
	 * date is stored even when drawing has to wait for the view or activity.
	 */
	public final void renderDate(String selectedDate) {
		this.selectedDate = selectedDate;
		Logger.log();
		final View view = getView();

		// Without a view or an activity nothing can be drawn yet; onActivityCreated calls refresh
		// later, which draws the stored date.
		if (view == null || getActivity() == null || selectedDate == null) {
			return;
		}

		// Get location
		WDTMapLocation mapLocation = ((IsLikelyMainActivity) (getActivity())).mapLocation;

		// For a yyyy-MM-dd string the third field, such as 07, gives day 7; it is later compared
		// with each hour's day to tell Midnight from Tomorrow.
		int selectedDay = Integer.parseInt(selectedDate.split("-")[2]);
		String selectedActivity = ActivityConditions.getInstance()
				.getSelectedActivityName();

		SimpleDateFormat parsingFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.ENGLISH);
		// The date's start in milliseconds selects the events active that day for the chosen
		// activity; these drive the highlighted backgrounds.
		Date date = TimeUtils.parseDate(this.selectedDate, parsingFormat);
		this.eventSchedule = UserEventCache.getInstance().getActiveEvents(
				selectedActivity, date.getTime());

		// Fade the view in
		view.setAlpha(0.7f);
		// Fades the view from 0.7 alpha back to fully opaque over 400 ms each time a date is
		// rendered.
		view.animate().setDuration(400).alpha(1.0f);

		// When there is no daily summary, nothing after this point changes, so the previous hours
		// stay on screen.
		DailySummary dailySummary = FeedRepository.getInstance()
				.getDailySummary(mapLocation, selectedDate);

		if (dailySummary != null) {
			// The first space-separated token is read as an HH:mm time; a token such as 06:42:00
			// gives hour 6 and the display string 06:42.
			String sunrise = dailySummary.sunrise_local().split(" ")[0];
			String sunsetTime = dailySummary.sunset_local().split(" ")[0];

			String[] sunriseParts = sunrise.split(":");
			String[] sunsetTimeParts = sunsetTime.split(":");

			int sunriseHour = Integer.parseInt(sunriseParts[0]);
			int sunsetHour = Integer.parseInt(sunsetTimeParts[0]);

			String sunriseTimeString = sunriseParts[0] + ":" + sunriseParts[1];
			String sunsetTimeString = sunsetTimeParts[0] + ":"
					+ sunsetTimeParts[1];

			// The activity's config supplies the ordered list of condition items, the chart title,
			// and the name of the hourly field that is plotted.
			String activityType = ActivityConditions.getInstance()
					.getSelectedActivity();

			ArrayList<ConditionItem> conditions = (ArrayList<ConditionItem>) ActivityConditions
					.getInstance().getActivityConfig(activityType)
					.get("idealConditions");

			String graphStr = ActivityConditions.getInstance()
					.getActivityConfig(activityType).get("graphLabel")
					.toString();
			String graphKey = ActivityConditions.getInstance()
					.getActivityConfig(activityType).get("graphVariable")
					.toString();

			if (graphLabel != null) {
				graphLabel.setText(graphStr);
			}

			// A null list leaves the rows, hidden hours and chart from the previous render
			// unchanged.
			ArrayList<HourlySummary> hourlySummaries = FeedRepository
					.getInstance().getHourlySummaries(mapLocation, selectedDate);

			if (hourlySummaries != null) {
				// normalSeries gets every hour's point; renderSeries groups the points whose hour
				// has a color for the graphed field into one series per color resource id.
				XYSeries normalSeries = new XYSeries("");
				HashMap<Integer, XYValueSeries> renderSeries = new HashMap<Integer, XYValueSeries>();
				// lastVal carries the previous hour's graphed value; it is only updated when a
				// chart exists.
				double lastVal = 0.0f;
				double maxVal = 0.0f;
				double minVal = 0.0f;
				long minX = 0;
				long maxX = 0;

				// index is the shared position in every parallel view list and the hour index that
				// appears in avatar ids.
				int index = 0;

				for (HourlySummary summary : hourlySummaries) {
					// Maps condition keys to color resource ids for this hour, for example temp_F
					// to the color of the temperature text.
					HashMap<String, Integer> paramIcons = ActivityConditions
							.getInstance().getParamIcons(mapLocation,
									activityType, selectedDate,
									summary.time_local().split(" ")[1]);
					// Stays −1 unless the time below is parsed, which happens only when a chart
					// container exists; in that case a 12 am hour never matches selectedDay and is
					// labelled Tomorrow.
					int curDay = -1;
					double curValue = lastVal;

					if (graphContainer != null) {
						// The graphed field must hold a number; a non-numeric value throws here
						// and stops the rest of the render.
						curValue = Double
								.parseDouble(summary.get(graphKey));

						// The first hour seeds both extremes, so the y range follows the actual
						// values instead of starting at zero.
						if (index == 0) {
							maxVal = curValue;
							minVal = curValue;
						}

						if (curValue > maxVal) {
							maxVal = curValue;
						}
						if (curValue < minVal) {
							minVal = curValue;
						}

						long time = 0L;

						try {
							time = timeFormat.parse(summary.time_local())
									.getTime();
							final Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(time);
							curDay = cal.get(Calendar.DATE);
							if (index == 0) {
								// The x range is padded by 1,800,000 ms (30 minutes) before the
								// first hour and after the last, so the end points are not drawn
								// on the chart's edge.
								minX = time - (1000 * 60 * 30);
							}
							if (index + 1 == hourlySummaries.size()) {
								maxX = time + (1000 * 60 * 30);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}

						normalSeries.add(time, curValue);

						// A point is colored only if this hour has a color for the graphed field;
						// otherwise it appears only on the white line.
						if (paramIcons.get(graphKey) != null) {
							int color = paramIcons.get(graphKey);

							if (!(renderSeries).containsKey(color)) {
								renderSeries.put(color, new XYValueSeries(""));
							}

							renderSeries.get(color).add(time, curValue);
						}
					}

					// New views are created only when the lists are shorter than index + 1, so the
					// first render with N hours creates N sets and later renders reuse them,
					// growing only if more hours arrive.
					if ((timeLabels).size() < index + 1) {
						// Licensed mode adds a time label to the header and an avatar layout to
						// the avatar container, each with labelHeight as its height.
						if (WDTIsLikelyApplication.isLicensed()) {
							TextView timeLabel = new TextView(view.getContext());
							timeLabel.setGravity(Gravity.CENTER);
							timeLabel.setTextAppearance(view.getContext(),
									R.style.normal_smallTextSolidBlack);
							(timeLabels).add(index, timeLabel);
							LayoutParams labelParams = new LayoutParams(
									LayoutParams.MATCH_PARENT, labelHeight);
							headerContainer.addView(timeLabel, labelParams);
							LinearLayout avatarLayout = new LinearLayout(
									view.getContext());
							avatarLayout.setGravity(Gravity.CENTER_HORIZONTAL);
							avatarLayout.setOrientation(LinearLayout.HORIZONTAL);
							avatarLayouts.add(index, avatarLayout);
							LayoutParams avatarParams = new LayoutParams(
									LayoutParams.MATCH_PARENT, labelHeight);
							avatarContainer.addView(avatarLayout, avatarParams);
							setupAvatarClick(avatarLayout);
						} else {
							// Unlicensed mode builds one column of width columnWidth: a phase
							// label in the top half, a time label pushed into the bottom half by a
							// top margin of rowHeight / 2, and a full-height avatar layout on top
							// of both.
							RelativeLayout itemLayout = new RelativeLayout(
									view.getContext());
							LayoutParams itemParams = new LayoutParams(
									columnWidth, LayoutParams.MATCH_PARENT);
							TextView phaseLabel = new TextView(
									view.getContext());
							phaseLabel.setGravity(Gravity.CENTER);
							phaseLabel.setTextAppearance(view.getContext(),
									R.style.normal_smallTextSolidBlack);
							(phaseLabels).add(index, phaseLabel);
							RelativeLayout.LayoutParams phaseParams = new RelativeLayout.LayoutParams(
									columnWidth, rowHeight / 2);
							phaseParams
									.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							TextView timeLabel = new TextView(view.getContext());
							timeLabel.setGravity(Gravity.CENTER);
							timeLabel.setTextAppearance(view.getContext(),
									R.style.normal_smallTextSolidBlack);
							(timeLabels).add(index, timeLabel);
							RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
									columnWidth, rowHeight / 2);
							timeParams.setMargins(0, rowHeight / 2, 0, 0);
							timeParams.addRule(RelativeLayout.BELOW,
									phaseLabel.getId());
							LinearLayout avatarLayout = new LinearLayout(
									view.getContext());
							avatarLayout.setGravity(Gravity.CENTER_HORIZONTAL);
							avatarLayout.setOrientation(LinearLayout.HORIZONTAL);
							avatarLayouts.add(index, avatarLayout);
							RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(
									columnWidth, rowHeight);
							avatarParams
									.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							avatarParams.setMargins(2, 2, 2, 2);
							// The click listener is attached only if friends are already loaded;
							// otherwise populateAvatars attaches it later.
							setupAvatarClick(avatarLayout);
							itemLayout.addView(phaseLabel, phaseParams);
							itemLayout.addView(timeLabel, timeParams);
							itemLayout.addView(avatarLayout, avatarParams);
							timeRowContainer.addView(itemLayout, itemParams);
						}

						// Inflate the row for the current time block
						{
							// Licensed mode uses the row layout and unlicensed mode the column
							// layout; both must contain every id looked up below.
							int inflationLayout = R.layout.hourly_forecast_column;

							if (WDTIsLikelyApplication.isLicensed()) {
								inflationLayout = R.layout.hourly_forecast_row;
							}

							// Each row is added to the lists in the same order as its labels,
							// which keeps all the lists aligned by index.
							View curRow = inflater
									.inflate(inflationLayout, null);
							(rowViews).add(curRow);

							(tempLabels).add((TextView) curRow
									.findViewById(R.id.tempLabel));
							(conditionLabels).add((TextView) curRow
									.findViewById(R.id.conditionLabel));
							(iconViews).add((ImageView) curRow
									.findViewById(R.id.summaryIcon));
							(skyCoverLabels).add((TextView) curRow
									.findViewById(R.id.skyCoverLabel2));
							(windSpeedLabels).add((TextView) curRow
									.findViewById(R.id.windSpeedLabel2));
							(humidityLabels).add((TextView) curRow
									.findViewById(R.id.humidityLabel2));
							(windDirLabels).add((TextView) curRow
									.findViewById(R.id.windDirLabel2));
							(pressureLabels).add((TextView) curRow
									.findViewById(R.id.pressureLabel2));
							rowContainer.addView(curRow);
						}
					}

					// Shown again if a render with fewer hours hid it.
					rowViews.get(index).setVisibility(View.VISIBLE);
					// The avatar layout and the time label, or the whole column in unlicensed
					// mode, are shown again together with the row.
					avatarLayouts.get(index).setVisibility(View.VISIBLE);
					(WDTIsLikelyApplication.isLicensed() ? timeLabels.get(index)
							: (View) timeLabels.get(index).getParent())
							.setVisibility(View.VISIBLE);

					// The tag holds this hour's timestamp string for the shared long-click
					// listener.
					rowViews.get(index).setTag(summary.time_local());
					rowViews.get(index).setOnLongClickListener(
							longClickListener);

					// Converts the 24-hour field to 12-hour form: 13:00 gives 1 pm, 00:30 gives 0,
					// which becomes 12 am, and 12:00 gives 0, which becomes 12 pm.
					String hour = summary.time_local().split(" ")[1];
					String[] parts = hour.split(":");
					int hr = Integer.parseInt(parts[0]);
					String suffix = "am";

					if (Integer.parseInt(parts[0]) >= 12) {
						hr = Integer.parseInt(parts[0]) - 12;
						suffix = "pm";
					}
					if (hr == 0) {
						hr = 12;
					}

					// Hour-only time text when licensed
					String text = WDTIsLikelyApplication.isLicensed() ? hr
							+ suffix : hr + ":" + parts[1] + suffix;

					if (WDTIsLikelyApplication.isLicensed()) {
						// Sunrise and sunset labels are created once per fragment. The null checks
						// stop later renders from adding them again; the times are set on each
						// render.
						if (sunsetHour == hr && suffix.equals("pm")) {
							if (sunsetTimeLabel == null) {
								sunsetTimeLabel = new TextView(
										view.getContext());
								sunsetTimeLabel.setGravity(Gravity.CENTER);
								sunsetTimeLabel.setTextAppearance(
										view.getContext(),
										R.style.normal_smallTextSolidBlack);
								LayoutParams labelParams = new LayoutParams(
										LayoutParams.MATCH_PARENT, labelHeight);
								headerContainer.addView(sunsetTimeLabel,
										labelParams);
							}
							sunsetTimeLabel.setText(sunsetTimeString);

							if (sunsetLabel == null) {
								sunsetLabel = new TextView(view.getContext());
								sunsetLabel.setGravity(Gravity.CENTER);
								sunsetLabel.setTextAppearance(view.getContext(),
										R.style.normal_smallTextSolidBlack);
								sunsetLabel.setText("Sunset");
								LayoutParams labelParams = new LayoutParams(
										LayoutParams.MATCH_PARENT, labelHeight);
								// The sunset label is added to the end of rowContainer, after the
								// rows that already exist when it is first created.
								rowContainer.addView(sunsetLabel, labelParams);
							}
						}

						if (sunriseHour == hr && suffix.equals("am")) {
							if (sunriseTimeLabel == null) {
								sunriseTimeLabel = new TextView(
										view.getContext());
								sunriseTimeLabel.setGravity(Gravity.CENTER);
								sunriseTimeLabel.setTextAppearance(
										view.getContext(),
										R.style.normal_smallTextSolidBlack);
								LayoutParams labelParams = new LayoutParams(
										LayoutParams.MATCH_PARENT, labelHeight);
								headerContainer.addView(sunriseTimeLabel,
										labelParams);
							}
							sunriseTimeLabel.setText(sunriseTimeString);

							if (sunriseLabel == null) {
								sunriseLabel = new TextView(view.getContext());
								sunriseLabel.setGravity(Gravity.CENTER);
								sunriseLabel.setTextAppearance(
										view.getContext(),
										R.style.normal_smallTextSolidBlack);
								sunriseLabel.setText("Sunrise");
								LayoutParams labelParams = new LayoutParams(
										LayoutParams.MATCH_PARENT, labelHeight);
								rowContainer.addView(sunriseLabel, labelParams);
							}
						}
					}

					else {
						// phase display here
						String phaseForTime = "";
						// Clears a sunrise or sunset icon left from an earlier render.
						phaseLabels.get(index).setCompoundDrawables(null, null,
								null, null);

						// .. midnight/noon
						if (hr == 12) {
							if (suffix.equals("pm")) {
								phaseForTime = "Noon";
								phaseLabels.get(index).setGravity(
										Gravity.CENTER);
							} else if (suffix.equals("am")) {
								// A 12 am hour on a different day from the selected one, such as
								// the next day's midnight at the end of the list, is labelled
								// Tomorrow.
								phaseForTime = (curDay == selectedDay) ? "Midnight"
										: "Tomorrow";
								phaseLabels.get(index).setGravity(
										Gravity.CENTER);
							}
						} // ..sunrise

						else if (suffix.equals("am")) {
							// The sunrise label goes on the hour after sunrise's hour: a sunrise
							// at 06:42 marks the 7 am column, and the leading zero is dropped,
							// giving Sunrise 6:42am.
							if (hr == sunriseHour + 1) {
								phaseForTime = "Sunrise "
										+ sunriseTimeString.replaceAll("^0", "")
										+ suffix;
								phaseLabels.get(index).setGravity(
										Gravity.LEFT | Gravity.CENTER_VERTICAL);
								Drawable sunriseDrawable = getResources().getDrawable(
										R.drawable.weathericon_sunrise);
								// setCompoundDrawables draws a drawable only within the bounds
								// already set on it, so each icon is given a 40 × 40 px box.
								sunriseDrawable.setBounds(0, 0, 40, 40);
								phaseLabels.get(index).setCompoundDrawables(
										sunriseDrawable, null, null, null);
							}
						} // ..sunset

						else if (suffix.equals("pm")) {
							if (hr == sunsetHour + 1) {
								phaseForTime = "Sunset "
										+ sunsetTimeString.replaceAll("^0", "")
										+ suffix;
								phaseLabels.get(index).setGravity(
										Gravity.LEFT | Gravity.CENTER_VERTICAL);
								Drawable sunset = getResources().getDrawable(
										R.drawable.weathericon_sunset);
								sunset.setBounds(0, 0, 40, 40);
								phaseLabels.get(index).setCompoundDrawables(
										sunset, null, null, null);
							}
						}

						// Hours with no phase get an empty string, which clears any text left from
						// an earlier render.
						phaseLabels.get(index).setText(phaseForTime);
					}

					// Set Text Time
					(timeLabels).get(index).setText(text);

					// Set The Time Colors:
					int color = ActivityConditions.getInstance()
							.getHourlyIcon(mapLocation, activityType,
									selectedDate,
									summary.time_local().split(" ")[1]);
					(timeLabels).get(index).setTextColor(
							getResources().getColor(color));

					// Show the friends' avatars for this hour
					populateAvatars(index, summary);

					// Temperature text, text color
					(tempLabels).get(index).setText(
							summary.temp_F() + "\u2109");
					(tempLabels)
							.get(index)
							.setTextColor(
									getResources().getColor(
											paramIcons.get("temp_F")));

					(conditionLabels).get(index).setText(summary.wx());

					// Set all the ConditionLabels
					boolean showWind = false;
					// Condition items are handled in config order; each one shows or hides both
					// its header label and this hour's label, so the header ends up matching the
					// config.
					for (int j = 0; j < conditions.size(); j++) {
						ConditionItem curCondition = conditions.get(j);
						String key = curCondition.get("paramId").toString();
						// The enabled entry is unboxed in the checks below, so a missing value
						// would throw a NullPointerException.
						Boolean enabled = (Boolean) curCondition
								.get("enabled");

						if (key.equals("sky_cov_pct")) {
							if (enabled) {
								skyCoverLabel.setVisibility(View.VISIBLE);
								(skyCoverLabels).get(index).setVisibility(
										View.VISIBLE);
								(skyCoverLabels).get(index).setText(
										summary.sky_cov_pct() + "%");

								(skyCoverLabels)
										.get(index)
										.setTextColor(
												getResources().getColor(
														paramIcons.get(key)));

							} else {
								skyCoverLabel.setVisibility(View.GONE);
								(skyCoverLabels).get(index).setVisibility(
										View.GONE);
							}
						}

						else if (!showWind
								&& (key.equals("wnd_dir") || key
										.equals("wnd_spd_mph"))) {

							// The first enabled wind key fills both wind labels, coloring its own
							// value and showing the other in cool gray. With wnd_dir disabled and
							// wnd_spd_mph enabled, the first item hides both labels and the second
							// shows them again, with speed colored and direction gray.
							if (enabled) {
								windDirLabel.setVisibility(View.VISIBLE);
								windDirLabels.get(index).setVisibility(
										View.VISIBLE);
								windDirLabels.get(index).setText(
										summary.wnd_dir());
								windDirLabels
										.get(index)
										.setTextColor(
												getResources()
														.getColor(
																key.equals("wnd_dir") ? paramIcons
																		.get(key)
																		: R.color.cool_gray));

								windSpeedLabel.setVisibility(View.VISIBLE);
								(windSpeedLabels).get(index).setVisibility(
										View.VISIBLE);
								(windSpeedLabels).get(index).setText(
										summary.wnd_spd_mph() + " mph");
								(windSpeedLabels)
										.get(index)
										.setTextColor(
												getResources()
														.getColor(
																key.equals("wnd_spd_mph") ? paramIcons
																		.get(key)
																		: R.color.cool_gray));
								// Once set, any later wind key for this hour is skipped, so the
								// second key cannot hide or recolor labels the first one filled.
								showWind = true;

							} else {
								windDirLabel.setVisibility(View.GONE);
								windDirLabels.get(index).setVisibility(
										View.GONE);
								windSpeedLabel.setVisibility(View.GONE);
								windSpeedLabels.get(index).setVisibility(
										View.GONE);
							}
						}

						else if (key.equals("rh_pct")) {
							if (enabled) {
								humidityLabel.setVisibility(View.VISIBLE);
								humidityLabels.get(index).setVisibility(
										View.VISIBLE);
								humidityLabels.get(index).setText(
										summary.rh_pct() + "%");
								humidityLabels
										.get(index)
										.setTextColor(
												getResources().getColor(
														paramIcons.get(key)));
							} else {
								humidityLabel.setVisibility(View.GONE);
								humidityLabels.get(index).setVisibility(
										View.GONE);
							}
						} else if (key.equals("press_change_next_hour_mb")) {
							// The pressure value is shown as the change over the next hour in
							// mb/hr.
							if (enabled) {
								pressureLabel.setVisibility(View.VISIBLE);
								pressureLabels.get(index).setVisibility(
										View.VISIBLE);
								pressureLabels.get(index).setText(
										summary.press_change_next_hour_mb()
												+ " mb/hr");
								pressureLabels
										.get(index)
										.setTextColor(
												getResources().getColor(
														paramIcons.get(key)));
							} else {
								pressureLabel.setVisibility(View.GONE);
								pressureLabels.get(index).setVisibility(
										View.GONE);
							}
						}
					}

					// The icon is found in two steps: a string resource named wxicon_ followed by
					// the icon code holds a drawable name, which is then looked up as a drawable.
					// getIdentifier returns 0 when no resource matches, and getString(0) then
					// throws.
					String pkgName = getActivity().getApplicationContext()
							.getPackageName();
					int resID = getResources().getIdentifier(
							"wxicon_" + summary.wx_icon_code(), "string",
							pkgName);
					String iconName = getResources().getString(resID);
					resID = getResources().getIdentifier(iconName, "drawable",
							pkgName);
					(iconViews).get(index).setImageResource(resID);

					// The hour's own timestamp is checked against the day's event windows.
					Date today = TimeUtils.parseDate(summary.time_local(),
							timeFormat);

					setBackgroundForTime(rowViews.get(index), today.getTime());

					// lastVal is kept only when the chart exists, so an hour that is not graphed
					// leaves it as it was.
					if (graphContainer != null) {
						lastVal = curValue;
					}

					// index is incremented last, so every list access above uses the same position
					// for this summary.
					index++;
				}

				// Hours left from a render with more hours are hidden.
				for (int k = index; k < rowViews.size(); k++) {
					// These hours' views stay in their containers for reuse but are hidden, so a
					// shorter day shows no leftover hours.
					rowViews.get(k).setVisibility(View.GONE);
					avatarLayouts.get(k).setVisibility(View.GONE);
					(WDTIsLikelyApplication.isLicensed() ? timeLabels.get(k)
							: (View) timeLabels.get(k).getParent())
							.setVisibility(View.GONE);
				}

				if (graphContainer != null) {

					XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

					XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

					// The y axis is padded by 1 below and 3 above the data; values from 60 to 72
					// give an axis from 59 to 75.
					renderer.setXAxisMin(minX, 0);
					renderer.setXAxisMax(maxX, 0);
					renderer.setYAxisMax(maxVal + 3, 0);
					renderer.setYAxisMin(minVal - 1, 0);

					renderer.setPointSize(4.0f);
					renderer.setZoomEnabled(false, false);
					renderer.setPanEnabled(false, false);
					renderer.setShowAxes(false);
					renderer.setShowLegend(false);
					renderer.setExternalZoomEnabled(false);
					renderer.setShowGrid(false);
					renderer.setMargins(new int[] { 0, 0, 0, 0 });
					renderer.setAntialiasing(true);

					// In achartengine's combined chart these titles name the chart type for each
					// series: Line for the index 0 series, Bubble for each colored one.
					String[] titles = new String[renderSeries.size() + 1];

					XYSeriesRenderer normalRenderer = new XYSeriesRenderer();
					normalRenderer.setColor(Color.WHITE);
					normalRenderer.setPointStyle(PointStyle.CIRCLE);
					normalRenderer.setFillPoints(true);
					normalRenderer.setPointStrokeWidth(2.0f);

					// Values are printed on the white line only when there are no colored series;
					// otherwise the colored points print them.
					if (renderSeries.size() == 0) {
						normalRenderer.setDisplayChartValues(true);
						normalRenderer.setChartValuesTextAlign(Align.CENTER);
						normalRenderer.setChartValuesTextSize(25.0f);
					}

					titles[0] = "Line";

					dataset.addSeries(0, normalSeries);
					renderer.addSeriesRenderer(0, normalRenderer);

					int seriesIndex = 1;
					// Colored series follow the HashMap's key order, so their order can differ
					// between renders.
					for (int curColor : (renderSeries).keySet()) {
						titles[seriesIndex] = "Bubble";
						int seriesColor = getResources().getColor(curColor);
						XYSeriesRenderer rend = new XYSeriesRenderer();
						rend.setColor(seriesColor);
						rend.setPointStyle(PointStyle.CIRCLE);
						rend.setFillPoints(true);
						rend.setPointStrokeWidth(1.0f);
						rend.setDisplayChartValues(true);
						rend.setChartValuesTextAlign(Align.CENTER);
						rend.setChartValuesTextSize(25.0f);

						dataset.addSeries(seriesIndex,
								(renderSeries).get(curColor));
						renderer.addSeriesRenderer(seriesIndex, rend);
						seriesIndex++;
					}

					// The previous chart is removed, so each render shows exactly one chart.
					graphContainer.removeAllViews();
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					GraphicalView graphView = ChartFactory.getCombinedXYChartView(
							getActivity(), dataset, renderer, titles);
					graphView.setLayoutParams(params);
					graphContainer.addView(graphView);
				}
			}
		}
	}

	private void setupAvatarClick(LinearLayout avatarLayout) {
		// Configure the on click event for the avatar layout
		boolean hasFriends = friends != null;
		// Never adds a second click listener. This runs when a layout is created and again when
		// friends fill it, so layouts built before friends load get theirs once they arrive.
		boolean layoutHasClick = avatarLayout.hasOnClickListeners();

		// The listener is added only once friends exist, so tapping a layout before then does
		// nothing.
		if (hasFriends && !layoutHasClick) {
			avatarLayout
					.setOnClickListener(new ToggleLayoutClickListener(this,
							avatarLayout));
		}
	}

	// Callback for the vertical scroll views
	@Override
	public final void onScrolled(
			WDTVerticalScrollViewWithOnScrollListener scrollView, int x, int y) {
		// Whichever vertical scroll view moved, the others are scrolled to the same x and y.
		if (scrollView == firstVerticalScroll) {
			secondVerticalScroll.scrollTo(x, y);

			if (thirdVerticalScroll != null) {
				thirdVerticalScroll.scrollTo(x, y);
			}
		} else if (scrollView == secondVerticalScroll) {
			firstVerticalScroll.scrollTo(x, y);

			if (thirdVerticalScroll != null) {
				thirdVerticalScroll.scrollTo(x, y);
			}
		} else if (scrollView == thirdVerticalScroll) {
			// The third view copies its offset to the other two.
			secondVerticalScroll.scrollTo(x, y);
			firstVerticalScroll.scrollTo(x, y);
		}
	}

	// Callback for the horizontal scroll views
	@Override
	public final void onScrolled(
			WDTHorizontalScrollViewWithOnScrollListener scrollView, int x, int y) {
		// Same rule for the horizontal group: the view that moved drives the others to its offset.
		if (scrollView == firstHorizontalScroll) {
			secondHorizontalScroll.scrollTo(x, y);

			if (thirdHorizontalScroll != null) {
				thirdHorizontalScroll.scrollTo(x, y);
			}
		} else if (scrollView == secondHorizontalScroll) {
			firstHorizontalScroll.scrollTo(x, y);

			if (thirdHorizontalScroll != null) {
				thirdHorizontalScroll.scrollTo(x, y);
			}
		} else if (scrollView == thirdHorizontalScroll) {
			// The third view copies its offset to the other two.
			firstHorizontalScroll.scrollTo(x, y);
			secondHorizontalScroll.scrollTo(x, y);
		}
	}

	/**
	 * The window is half-open, start inclusive and end exclusive: an event from 9:00 to 10:00
	 * highlights the 9:00 row but not the 10:00 row. An hour matching more than one event is still
	 * just highlighted.
	 */
	private void setBackgroundForTime(View v, long millis) {
		int bgColor = defaultBackgroundColor;

		for (int i = 0; i < eventSchedule.size(); i++) {
			JsonObject event = eventSchedule.get(i).getAsJsonObject();
			long eventStart = JsonTreeUtils.getLong(event, "start");
			long eventEnd = JsonTreeUtils.getLong(event, "end");

			boolean isInWindow = (millis >= eventStart && millis < eventEnd);

			if (isInWindow) {
				bgColor = highlightBackgroundColor;
			}
		}

		v.setBackgroundColor(bgColor);
	}

	/**
	 * Fetches the summaries again from FeedRepository for the stored date and the activity's
	 * current location; returns null when either is null or there is no list. An index past the
	 * end of the list throws.
	 */
	public final HourlySummary getSummary(int index) {
		// Get location
		HourlySummary summary = null;
		WDTMapLocation mapLocation = ((IsLikelyMainActivity) (getActivity())).mapLocation;

		ArrayList<HourlySummary> summaries = (selectedDate != null && mapLocation != null) ? FeedRepository
				.getInstance().getHourlySummaries(mapLocation, selectedDate)
				: null;

		if (summaries != null) {
			summary = summaries.get(index);
		}

		return summary;
	}

	/**
	 * index is the hour position recovered from an avatar layout id.
	 */
	final ArrayList<WDTIsLikelyFriend> getFriendsForHour(int index) {
		return getFriendsForSummary(getSummary(index));
	}

	/**
	 * Returns a new list, empty for a null summary. friends must be non-null whenever a summary is
	 * given.
	 */
	private ArrayList<WDTIsLikelyFriend> getFriendsForSummary(
			HourlySummary summary) {
		final ArrayList<WDTIsLikelyFriend> friendsInTimeRange = new ArrayList<WDTIsLikelyFriend>();

		if (summary != null) {
			final Date rangeStart = TimeUtils.parseDate(summary.time_local(),
					timeFormat);
			// Each hour covers exactly one hour from its local timestamp.
			final Date rangeEnd = TimeUtils.addToDate(rangeStart, Calendar.HOUR, 1);

			for (WDTIsLikelyFriend friend : friends) {
				for (Long eventTime : friend.getEventStartDates()) {
					Date eventStartDate = new Date(eventTime);

					// Because && binds tighter than ||, this accepts an event at the start or
					// strictly between start and end: for a 10:00 hour, 10:00 and 10:59 are
					// included but 11:00 is not.
					if (eventStartDate.equals(rangeStart)
							|| eventStartDate.compareTo(rangeStart) > 0
							&& eventStartDate.compareTo(rangeEnd) < 0) {
						friendsInTimeRange.add(friend);
						// The break stops at the friend's first matching event, so each friend is
						// added at most once per hour.
						break; // Get out of the Event time for loop
					}
				}
			}
		}

		return friendsInTimeRange;
	}

	/**
	 * Redraws the avatars of one hour; it does nothing until friends have been loaded.
	 */
	private void populateAvatars(int hour, HourlySummary summary) {
		if (avatarLayouts == null || friends == null) {
			return;
		}

		final LinearLayout avatarLayout = avatarLayouts.get(hour);

		if (avatarLayout != null) {
			// Any avatars from an earlier render are removed, so a refresh never shows an hour's
			// friends twice.
			avatarLayout.removeAllViews();

			//
			// Ensure that the hour-based ID is unique so that we can toggle
			// avatar groupings
			//
			final int avatarLayoutId = 1000 + hour;
			final ArrayList<WDTIsLikelyFriend> hourFriends = getFriendsForSummary(summary);
			final int friendsPerHour = hourFriends.size();

			if (friendsPerHour > 0) {
				// Only add avatars if the layout is empty
				if (avatarLayout.getChildCount() == 0) {
					// The id is assigned only when this hour has friends, and showFriendsForLayout
					// later decodes it back to the hour index.
					avatarLayout.setId(avatarLayoutId);
					setupAvatarClick(avatarLayout);

					// Shows at most maxAvatarsPerHour avatars: 1 when licensed and 3 otherwise, so
					// an unlicensed hour with 5 friends shows the first 3.
					for (int i = 0; i < maxAvatarsPerHour; i++) {
						if (friendsPerHour > i) {
							WDTIsLikelyFriend friend = hourFriends.get(i);
							Context context = getView().getContext();

							ImageView avatar = new ImageView(context);
							avatar.setAdjustViewBounds(true);

							// Each avatar is a 50dp square converted to pixels, the same size
							// imageLoader was created with.
							int size = (int) DisplayUtils.scaleForDensity(50.0f,
									context);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									size, size);

							avatarLayout.addView(avatar, params);
							if (friend != null && friend.getImageUrl() != null) {
								// A cached bitmap is shown right away; on a miss, imageLoader
								// fetches the image and its callback fills this ImageView.
								Bitmap cached = ImageCache.load(avatarCacheKey, friend.getImageUrl());

							    if(cached != null)
							    {
							    	avatar.setImageBitmap(cached);
							    }
							    else
							    {
									imageLoader.load(friend.getImageUrl(),
											new ImageViewLoadCallback(this,
													avatar));
							    }
							}
						}
					}
				}
			}
		}
	}
}
