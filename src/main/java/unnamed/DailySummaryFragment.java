/*
 * Fills a forecast screen of ten day views from the cached feed of the main activity's location,
 * and draws pressure line charts for it. bindViews looks up the ten day views and their children
 * into parallel lists indexed by day. updateSummaries and drawPressureGraphs then read from those
 * lists, so bindViews must run first. Subclasses supply the hooks. updateSummaries calls
 * onDataLoaded before filling the days, bindDay after each day's common content, and
 * onSummariesLoaded after the loop, and it finishes with loadFeed. Some background and graph lists
 * are filled only when the app is not licensed.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.renvolin.android.islikely.dataManager.model.DailySummaries;
import com.renvolin.android.islikely.dataManager.model.DailySummary;
import com.renvolin.android.islikely.dataManager.model.FeedData;
import com.renvolin.android.islikely.dataManager.model.HourlySummary;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.valteno.android.common.location.WDTMapLocation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Abstract base; the subclass decides per-day extras and how a feed is loaded.
 */
public abstract class DailySummaryFragment extends Fragment {
    /**
     * getLocation() on this session supplies the activity id used for background colors and for
     * loadFeed, so it must be set before updateSummaries.
     */
    public EventEditor userSession;

    /**
     * Index i here matches summary index i in updateSummaries and the other per-day lists.
     */
    public ArrayList<View> dayViews;
    protected ArrayList<View> dayBackgrounds;
    /**
     * These two lists and graphContainers stay empty when the app is licensed. Code that indexes
     * them is guarded by the same licence check.
     */
    protected ArrayList<View> detailBackgrounds;
    protected ArrayList<View> secondaryBackgrounds;
    protected ArrayList<TextView> dayLabels;
    protected ArrayList<TextView> weatherTexts;
    protected ArrayList<TextView> highTemps;
    protected ArrayList<TextView> lowTemps;
    protected ArrayList<TextView> precipTexts;
    protected ArrayList<ImageView> weatherIcons;
    protected ArrayList<ImageView> moonIcons;
    protected ArrayList<LinearLayout> graphContainers;

    protected SummaryListener listener;
    /**
     * Summaries arrive in MM/dd/yyyy and hourly times in yyyy-MM-dd HH:mm:ss. The ISO form is the
     * date key handed to subclasses and used for the pressure graphs.
     */
    protected SimpleDateFormat isoDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.ENGLISH);

    public SimpleDateFormat usDateFormat = new SimpleDateFormat(
            "MM/dd/yyyy", Locale.ENGLISH);
    protected SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Used for labels from the eighth day on, giving text such as "Jan 22".
     */
    protected final SimpleDateFormat shortDateFormat = new SimpleDateFormat(
            "MMM d", Locale.ENGLISH);

    public final void setListener(final SummaryListener listener) {
        this.listener = listener;
    }

    public final void setUserSession(final EventEditor userSession) {
        this.userSession = userSession;
    }

    /**
     * Every list is recreated, so a second call drops references to views from an earlier layout.
     */
    public final void bindViews(final View parentView) {
        dayBackgrounds = new ArrayList<View>();
        detailBackgrounds = new ArrayList<View>();
        secondaryBackgrounds = new ArrayList<View>();
        dayLabels = new ArrayList<TextView>();
        weatherTexts = new ArrayList<TextView>();
        highTemps = new ArrayList<TextView>();
        lowTemps = new ArrayList<TextView>();
        precipTexts = new ArrayList<TextView>();
        weatherIcons = new ArrayList<ImageView>();
        moonIcons = new ArrayList<ImageView>();
        graphContainers = new ArrayList<LinearLayout>();

        dayViews = new ArrayList<View>();
        // Exactly ten ids. updateSummaries indexes this list by summary position, so a feed must
        // supply no more than ten summaries.
        dayViews.add(parentView.findViewById(R.id.day0));
        dayViews.add(parentView.findViewById(R.id.day1));
        dayViews.add(parentView.findViewById(R.id.day2));
        dayViews.add(parentView.findViewById(R.id.day3));
        dayViews.add(parentView.findViewById(R.id.day4));
        dayViews.add(parentView.findViewById(R.id.day5));
        dayViews.add(parentView.findViewById(R.id.day6));
        dayViews.add(parentView.findViewById(R.id.day7));
        dayViews.add(parentView.findViewById(R.id.day8));
        dayViews.add(parentView.findViewById(R.id.day9));

        // Children are collected before setupDay, so a subclass may already use the lists for this
        // day.
        for (final View day : dayViews) {
            dayBackgrounds.add(day.findViewById(R.id.day_background));
            if (!WDTIsLikelyApplication.isLicensed()) {
                detailBackgrounds.add(day.findViewById(R.id.
                        day_details_background));
                secondaryBackgrounds.add(day.findViewById(
                        R.id.day_graphs_row));
                graphContainers.add((LinearLayout) day.findViewById(
                        R.id.day_pressure_graph));
            }
            dayLabels.add((TextView) day.findViewById(R.id.day_label));
            weatherTexts.add((TextView) day
                    .findViewById(R.id.day_weather_text));
            highTemps.add((TextView) day.findViewById(R.id.day_high_text));
            lowTemps.add((TextView) day.findViewById(R.id.day_low_text));
            weatherIcons.add((ImageView) day
                    .findViewById(R.id.weather_icon_image_view));
            moonIcons.add((ImageView) day
                    .findViewById(R.id.moon_phase_image_view));
            final TextView precip = (TextView) day
                    .findViewById(R.id.day_precept_text);
            precipTexts.add(precip);
            setupDay(day);
        }
    }

    /**
     * Called for each day view after its child views are bound
     * @param parentView the view of the day
     */
    public abstract void setupDay(View parentView);

    /**
     * Called after the common content of a day has been shown
     * @param day the index of the day
     * @param summary the summary shown for the day
     */
    public abstract void bindDay(int day, DailySummary summary);

    /**
     * Called after all daily summaries have been shown
     * @param data the feed data to apply
     * @param location the WDTMapLocation of the current location
     * @param dates the dates of the shown summaries
     */
    public abstract void onSummariesLoaded(FeedData data,
                                           WDTMapLocation location,
                                           ArrayList<String> dates);

    /**
     * Called when feed data is available, before the days are filled
     * @param data the feed data to apply
     * @param bgColorMap the background color resources by date
     */
    public abstract void onDataLoaded(FeedData data,
            HashMap<String, Integer> bgColorMap);

    /**
     * Loads the content for the selected activity
     * @param activityId the selected activity's id
     */
    public abstract void loadFeed(String activityId);

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Converts the summary format to ISO, for example month 3 day 7 becomes "yyyy-03-07". On a
     * parse error it prints the trace and returns the empty string.
     */
    private String formatDate(String originalDate) {
        String reformattedStr = "";
        try {
            final Date date = usDateFormat.parse(originalDate);

            final long milliseconds = date.getTime();
            reformattedStr = isoDateFormat.format(milliseconds);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return reformattedStr;
    }

    /**
     * Nothing happens without a map location. With a location, loadFeed always runs at the end,
     * even when no cached feed exists yet.
     */
    public final void updateSummaries() {
        Logger.begin();
        // The host activity must be an IsLikelyMainActivity, or this cast fails.
        final IsLikelyMainActivity mainActivity =
                (IsLikelyMainActivity) getActivity();

        final WDTMapLocation location = mainActivity.mapLocation;
        if (location != null) {
            final String activityId = userSession.getLocation();
            final FeedRepository weatherFeedCache =
                    FeedRepository.getInstance();
            // The cached feed may be null; then only loadFeed runs.
            final FeedData data = weatherFeedCache.getFeed(location);
            if (data != null) {
                final ActivityConditions activityConditions =
                        ActivityConditions.getInstance();
                final HashMap<String, Integer> bgColorMap =
                        activityConditions.getSummaryIcons(
                                location, activityId);
                // Called before any day is filled, so subclasses can prepare with the color map.
                onDataLoaded(data, bgColorMap);
                final ArrayList<String> dates =
                        new ArrayList<String>();
                final DailySummaries dailySummaries =
                        data.location.daily_summaries;
                if (dailySummaries != null) {
                    final List<DailySummary> summaries =
                            dailySummaries.daily_summary_list;
                    if (summaries != null) {
                        final String packageName = getActivity()
                                .getApplicationContext().getPackageName();
                        for (int i = 0; i < summaries.size(); i++) {

                            final DailySummary summary = summaries.get(i);
                            // Every summary adds its ISO date here, including an empty string when
                            // parsing failed. The dates then go to onSummariesLoaded.
                            dates.add(formatDate(summary.summary_date()));

                            // A missing day id leaves null in dayViews; such a day is skipped but
                            // its date is still listed.
                            if (dayViews.get(i) != null) {
                                final View dayView = dayViews.get(i);
                                // Set the day of the week label
                                if (i == 0) {
                                    dayLabels.get(i).setText("Today");
                                } else {
                                    // The first seven days show the day of
                                    // the week.
                                    if (i < 7) {
                                        dayLabels.get(i).setText(
                                                summary.day_of_week());
                                    } else {
                                        // After the first week, the labels
                                        // display the month and the day of
                                        // the month (e.g. Jan 22).
                                        try {
                                            Date date = usDateFormat.parse(summary.summary_date());
                                            long milliseconds = date.getTime();
                                            dayLabels.get(i).setText(shortDateFormat.format(milliseconds));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Set the stock weather icon for this
                                // forecast.
                                final String icon = "wxicon_" + summary.wx_icon_code();
                                // Two lookups: a string resource named wxicon_<code> holds the
                                // name of the drawable. The string resource must exist for each
                                // code, since getString fails on identifier 0.
                                final String resIDStr = getResources().getString(
                                        getResources().getIdentifier(icon, "string", packageName));
                                final int resID = getResources().getIdentifier(resIDStr, "drawable", packageName);
                                // A missing drawable gives 0, and the icon then keeps its previous
                                // image.
                                if (resID != 0) {
                                    weatherIcons.get(i).setImageResource(resID);
                                }

                                // Display the "wx" value.
                                weatherTexts.get(i).setText(summary.wx());

                                // Display the high temperature.
                                highTemps.get(i).setText(summary.max_temp_F() + "\u2109");

                                // Display the low temperature.
                                lowTemps.get(i).setText(summary.min_temp_F() + "\u2109");

                                // Display the percent precipitation.
                                String precipString = "";
                                final String pop = summary.pop();
                                // pop must be integer text, or Integer.valueOf throws. A value of
                                // 0 shows no precipitation text.
                                final boolean showPrecip = !(Integer.valueOf(pop) == 0);
                                if (WDTIsLikelyApplication.isLicensed()) {
                                    // %% prints a literal percent sign. Licensed gives "40%
                                    // precip" on one line; unlicensed gives "40%" and "precip" on
                                    // two lines.
                                    precipString = showPrecip ? String.format("%s%% precip", pop) : "";
                                } else {
                                    precipString = showPrecip ? String.format("%s%%\nprecip", pop) : "";
                                }
                                precipTexts.get(i).setText(precipString);

                                // Display the moon phase.
                                final String moon = "moon_phase_"
                                        + summary.moon_phase().toLowerCase(Locale.US).replace(" ", "_");

                                final int moonID = getResources().getIdentifier(moon, "drawable", packageName);

                                if (moonID != 0) {
                                    moonIcons.get(i).setImageResource(moonID);
                                }


                                //Date
                                final String dateStr = summary.summary_date();
                                // The date must have three slash-separated parts. Month and day
                                // are zero-padded, so "3/7/yyyy" becomes "yyyy-03-07". This
                                // matches the bgColorMap keys and is stored as the view's tag for
                                // date clicks.
                                final String[] dateSplit = dateStr.split("/");
                                final String resultDate = dateSplit[2]
                                        + "-"
                                        + (Integer.parseInt(dateSplit[0]) < 10 ? "0" : "")
                                        + Integer.parseInt(dateSplit[0])
                                        + "-"
                                        + (Integer.parseInt(dateSplit[1]) < 10 ? "0" : "")
                                        + Integer.parseInt(dateSplit[1]);
                                dayView.setTag(resultDate);
                                if (bgColorMap != null) {
                                    if (bgColorMap.get(resultDate) != null) {

                                        // The map value is a color resource id, used both for the
                                        // label text color and as the background resource.
                                        final int bgColor = bgColorMap.get(resultDate);
                                        final int color = getResources().getColor(bgColor);
                                        dayLabels.get(i).setTextColor(color);
                                        dayBackgrounds.get(i).setBackgroundResource(bgColor);
                                        // The detail and secondary lists are filled only when
                                        // unlicensed, hence the same check here.
                                        if (!WDTIsLikelyApplication.isLicensed()) {
                                            detailBackgrounds.get(i).setBackgroundResource(bgColor);
                                            secondaryBackgrounds.get(i).setBackgroundResource(bgColor);
                                        }
                                    }
                                }

                                // Runs only for days whose view exists, after the shared fields
                                // are set.
                                bindDay(i, summary);
                            }
                        }
                        // Reached only when both the summary container and its list are non-null.
                        onSummariesLoaded(data, location, dates);
                    }
                }
            }
            loadFeed(activityId);
        }
    }

    /**
     * Draws charts with one y-range shared by all dates, taken from every hourly reading. Each
     * date i replaces the chart in graphContainers at i, so dates must not outnumber the
     * containers, which are empty when licensed.
     */
    public final void drawPressureGraphs(final WDTMapLocation location,
                                         final List<HourlySummary> hourlySummaries,
                                         final ArrayList<String> dates) {
        // Draws one pressure graph per date.
        if (hourlySummaries != null) {
            double maxPressure = 0;
            double minPressure = 0;

            // Loop through all hours to find the highest and lowest pressures.
            for (int i = 0; i < hourlySummaries.size(); i++) {
                final double pressure =
                        Double.parseDouble(hourlySummaries.get(i).pres_mb());
                // Zero serves as the unset marker, so the first reading seeds the minimum.
                // Readings 1012, 1008 and 1015 give min 1008 and max 1015, and the y-axis then
                // runs from 1007 to 1018.
                if (minPressure == 0) {
                    minPressure = pressure;
                }
                if (pressure > maxPressure) {
                    maxPressure = pressure;
                }
                if (pressure < minPressure) {
                    minPressure = pressure;
                }
            }
            int index = 0;
            for (String dateString: dates) {
                final XYSeries data = new XYSeries("");
                final XYSeriesRenderer renderer = new XYSeriesRenderer();

                // The per-date readings come from the repository, separately from the list used
                // for the range.
                final ArrayList<HourlySummary> hourlySummariesTemp =
                        FeedRepository.getInstance().getHourlySummaries(
                                location, dateString);
                if (hourlySummariesTemp != null) {
                    for (int j = 0; j < hourlySummariesTemp.size(); j++) {
                        final HourlySummary currentSummary =
                                hourlySummariesTemp.get(j);
                        final double pressure =
                                Double.parseDouble(currentSummary.pres_mb());
                        // A time that fails to parse plots at 0 milliseconds.
                        long milliseconds = 0;
                        try {
                            final Date date = dateTimeFormat.parse(
                                    currentSummary.time_local());
                            milliseconds = date.getTime();
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                        // Only keep every other reading of this date.
                        final boolean off = currentSummary.time_local().startsWith(dateString) && (j % 2 == 0);
                        if (off) {
                            data.add(milliseconds, pressure);
                        }
                    }
                }

                final XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
                final XYMultipleSeriesRenderer chartRenderer = new XYMultipleSeriesRenderer();

                renderer.setPointStyle(PointStyle.CIRCLE);

                renderer.setShowLegendItem(false);
                renderer.setDisplayBoundingPoints(true);
                renderer.setLineWidth(3f);
                renderer.setColor(Color.WHITE);
                renderer.setHighlighted(false);
                renderer.setDisplayChartValues(true);
                renderer.setChartValuesTextAlign(Paint.Align.CENTER);
                renderer.setDisplayChartValuesDistance(150);
                renderer.setChartValuesTextSize(25.0f);

                try {
                    final Date date = dateTimeFormat.parse(dateString
                            + " 00:00:00");
                    final double sTime = (double) date.getTime();
                    // The x-axis starts at midnight of the date; no maximum is set.
                    chartRenderer.setXAxisMin(sTime, 0);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                // The range is padded 3 above and 1 below the shared extremes.
                chartRenderer.setYAxisMax(maxPressure + 3, 0);
                chartRenderer.setYAxisMin(minPressure - 1, 0);

                chartRenderer.setPointSize(4f);
                chartRenderer.setZoomEnabled(false, false);
                chartRenderer.setPanEnabled(false, false);

                chartRenderer.setShowLabels(false);
                chartRenderer.setExternalZoomEnabled(false);
                chartRenderer.setShowGrid(false);

                chartRenderer.setShowLegend(false);
                chartRenderer.setMargins(new int[] {0, 0, 0, 0});

                dataset.addSeries(data);
                chartRenderer.addSeriesRenderer(renderer);

                final Activity activity = getActivity();
                final GraphicalView pressureChartView =
                        ChartFactory.getLineChartView(activity, dataset, chartRenderer);
                // Existing views are cleared first, so repeated calls replace the chart instead of
                // stacking charts.
                graphContainers.get(index).removeAllViews();
                graphContainers.get(index).addView(pressureChartView);
                index++;
            }
        }
    }
}
