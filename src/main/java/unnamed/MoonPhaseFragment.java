/*
 * Shows a moon phase calendar for the main activity's location: a header and a day grid for each
 * of six months starting with the current one, plus today's phase in a separate label and icon.
 * onActivityCreated requests the daily feed. MoonPhaseCallback passes the response to parseMonths,
 * which finds the entry for the first of the current month and calls buildMonth six times, each
 * call picking up where the last one stopped. buildMonth reads and advances the shared year and
 * month fields, so these calls must run in order before the adapters read the months list.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.valteno.android.common.location.WDTMapLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class MoonPhaseFragment extends Fragment {

    /**
     * Set in onCreateView and replaced by MonthPagerAdapter's constructor; MonthGridAdapter uses
     * whichever is current.
     */
    private LayoutInflater inflater;
    /**
     * One-based month that the next buildMonth call builds; it can go past 12.
     */
    int month;
    ListView listView;
    ArrayList<MonthData> months;
    int year;

    /**
     * Indexed by the phase numbers buildMonth produces, 0 to 7.
     */
    private Integer[] moonIcons = { R.drawable.moon_phase_new_moon, R.drawable.moon_phase_waxing_crescent_moon,
            R.drawable.moon_phase_quarter_moon, R.drawable.moon_phase_waxing_gibbous_moon, R.drawable.moon_phase_full_moon,
            R.drawable.moon_phase_waning_gibbous_moon, R.drawable.moon_phase_last_quarter_moon,
            R.drawable.moon_phase_waning_crescent_moon };

    final class MonthData {
        String monthName;
        String yearText;
        /**
         * Calendar.DAY_OF_WEEK of the month's first day, 1 for Sunday to 7 for Saturday.
         */
        int firstWeekday;
        /**
         * One slot per day of the month; slots the feed did not reach stay null.
         */
        Integer[] phases;
    }

    final class MonthGridAdapter extends BaseAdapter {
        private MonthData data;

        public MonthGridAdapter(MonthData data) {
            this.data = data;
        }

        @Override public Object getItem(int position) {
            return null;
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        /**
         * Leading blanks plus days: a 31-day month starting on a Wednesday (4) gives 3 + 31 = 34
         * cells.
         */
        @Override public int getCount() {
            return data.phases.length + data.firstWeekday - 1;
        }

        @Override public View getView(int position, View rowView, ViewGroup parent) {
            MonthGridAdapter.DayCell dayCell;
            int blankCells;
            Integer phaseValue;
            String dayText;

            // Recycled cells keep their DayCell in the view tag, so the child lookups run only
            // once per cell.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.cell_moon_phase_day, parent, false);
                dayCell = new DayCell();
                rowView.setTag(dayCell);

                dayCell.dayLabel = (TextView) rowView.findViewById(R.id.moonPhaseDayLabel);
                dayCell.phaseIcon = (ImageView) rowView.findViewById(R.id.moonPhaseDayIcon);
            } else {
                dayCell = (MonthGridAdapter.DayCell) rowView.getTag();
            }

            blankCells = (data.firstWeekday - 1);

            // With 3 blanks, position 3 shows day 1 from phases[0].
            if (position >= blankCells) {
                phaseValue = data.phases[position - blankCells];
                dayText = Integer.toString((position - blankCells) + 1);
                dayCell.dayLabel.setText(dayText);
                // a day the feed does not reach has no phase and shows no icon
                dayCell.phaseIcon.setImageResource(phaseValue == null ? 0 : moonIcons[phaseValue]);
            } else {
                // Blank cells are cleared because a recycled cell may still show a day.
                dayCell.dayLabel.setText("");
                dayCell.phaseIcon.setImageDrawable(null);
            }

            return rowView;
        }

        final class DayCell {
            TextView dayLabel;
            ImageView phaseIcon;
        }
    }

    final class MonthPagerAdapter extends BaseAdapter {
        private final int pageCount;

        public MonthPagerAdapter(Context context) {
            // Six months, each shown as a header row and a grid row.
            pageCount = 6 * 2;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override public Object getItem(int position) {
            return null;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public int getCount() {
            return pageCount;
        }

        @Override public View getView(int position, View rowView, ViewGroup parent) {
            // Even rows are headers and odd rows are grids; position 5 is the grid of month (5 -
            // 1) / 2 = 2.
            boolean isPageHeader = (position % 2 == 0);
            String tag = (isPageHeader ? "header" : "grid");
            int layoutViewId = (isPageHeader ? R.layout.cell_moon_phase_month_header : R.layout.cell_moon_phase_calendar);
            GridView gridView;
            int monthPosition;

            // The tag records which layout a view holds, so a recycled view of the other kind is
            // inflated anew.
            if (rowView == null || !tag.equals(rowView.getTag())) {
                rowView = inflater.inflate(layoutViewId, parent, false);
                rowView.setTag(tag);
            }

            if (isPageHeader) {
                monthPosition = (position / 2);
                MonthData monthData = months.get(monthPosition);
                TextView monthTitleLabel = (TextView) rowView.findViewById(R.id.monthSelectLabel);
                monthTitleLabel.setText(monthData.monthName);

                TextView yearTitleLabel = (TextView) rowView.findViewById(R.id.yearSelectLabel);
                yearTitleLabel.setText(monthData.yearText);
            } else {
                gridView = (GridView) rowView;

                // A recycled grid holds another month's adapter, so each bind sets this month's.
                monthPosition = ((position - 1) / 2);
                MonthData monthData = months.get(monthPosition);
                MonthGridAdapter pageAdapter = new MonthGridAdapter(monthData);
                gridView.setAdapter(pageAdapter);
            }

            return rowView;
        }
    }

    public MoonPhaseFragment() {
        super();
    }

    /**
     * Runs on the response passed in by MoonPhaseCallback, after that class has checked that the
     * view exists. It sets year and month to now and builds fragment.months. It leaves them
     * untouched when the feed has no "location" object or "day" array.
     */
    static void parseMonths(MoonPhaseFragment fragment, JsonObject rootObject) {
        int dailyCount;
        JsonObject locObject = JsonTreeUtils.getObject(rootObject, "location");

        if (locObject != null) {
            JsonArray dailyData = JsonTreeUtils.getArray(locObject, "day");

            if (dailyData != null) {
                Calendar now = Calendar.getInstance();
                fragment.year = now.get(Calendar.YEAR);
                fragment.month = now.get(Calendar.MONTH) + 1;
                // The key has the form YYYY-MM-01, with a zero-padded month.
                String dateStr = String.format(Locale.US, "%d-%02d-01", fragment.year, fragment.month);
                boolean foundPresent = false;
                int index = 0;

                // Find the first day of the current month in the daily data
                while (!foundPresent && index < dailyData.size()) {
                    JsonObject obsData = dailyData.get(index).getAsJsonObject();
                    String dateObserved = JsonTreeUtils.getString(obsData, "date");
                    foundPresent = dateObserved.equals(dateStr);
                    ++index;
                }

                // The loop moved one past the match, so this is the index of the current month's
                // first day; with no match it is the last entry.
                dailyCount = index - 1;
                fragment.months = new ArrayList<>();

                for (int i = 0; i < 6; ++i) {
                    dailyCount = fragment.buildMonth(dailyData, dailyCount);
                }
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = this.inflater.inflate(R.layout.fragment_moon_phase, container, false);
        return (view);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        listView = (ListView) view.findViewById(R.id.moon_phase_list);

        // The host activity must be IsLikelyMainActivity; with no location nothing is requested
        // and the list stays without an adapter.
        IsLikelyMainActivity mainActivity = (IsLikelyMainActivity) getActivity();
        WDTMapLocation mapLocation = mainActivity.mapLocation;

        if (mapLocation != null) {
            HttpRequest.ResponseCallback callback = new MoonPhaseCallback(this);
            // Locale.US keeps a dot as the decimal separator, and %5.2f rounds to two decimals, so
            // 47.6062 is sent as 47.61.
            String url = String.format(Locale.US, "https://weather.example/feeds/moonphase.php?FORMAT=json&DAYSBACK=%d&LAT=%5.2f&LON=%5.2f", 200, mapLocation.getLatitude(), mapLocation.getLongitude());
            HttpRequest request = new HttpRequest(url);
            request.get(callback);
        }
    }

    /**
     * Builds the month named by year and month, starting at dailyData index monthIndex, and
     * appends it to months. It updates today's phase when this month is the current one and
     * returns the index where the next month starts.
     */
    final int buildMonth(JsonArray dailyData, int monthIndex) {
        JsonObject obsData = dailyData.get(monthIndex).getAsJsonObject();
        // GregorianCalendar is lenient by default, so once month reaches 13 this yields January of
        // the next year, and the year text is read from the calendar.
        Calendar calendar = new GregorianCalendar(year, month - 1, 1);
        Integer[] phases = new Integer[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
        month += 1;
        boolean beganNewMonth = false;
        int count = 0;
        int i = monthIndex + 1;
        String dateObserved;

        // Collect the daily phases until the first day of the following month is reached
        for (; !beganNewMonth && i < dailyData.size(); i++) {
            String moonPhase = JsonTreeUtils.getString(obsData, "phase");
            // Any other text, including "New Moon", maps to 0.
            int value = moonPhase.equals("Waxing Crescent") ? 1 : moonPhase.equals("First Quarter") ? 2 :
                    moonPhase.equals("Waxing Gibbous") ? 3 : moonPhase.equals("Full Moon") ? 4 :
                            moonPhase.equals("Waning Gibbous") ? 5 : moonPhase.equals("Last Quarter") ? 6 :
                                    moonPhase.equals("Waning Crescent") ? 7 : 0;

            phases[count++] = value;
            obsData = dailyData.get(i).getAsJsonObject();
            dateObserved = JsonTreeUtils.getString(obsData, "date");
            beganNewMonth = dateObserved.endsWith("-01");
        }

        MonthData newMonth = new MonthData();
        newMonth.monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
        newMonth.yearText = Integer.toString(calendar.get(Calendar.YEAR));
        newMonth.firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        newMonth.phases = phases;
        months.add(newMonth);

        Calendar now = Calendar.getInstance();
        dateObserved = now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
        String yearText = Integer.toString(now.get(Calendar.YEAR));

        // today's phase is shown only if the feed reaches today
        if (dateObserved.equals(newMonth.monthName) && yearText.equals(newMonth.yearText)
                && newMonth.phases[now.get(Calendar.DAY_OF_MONTH) - 1] != null) {
            int phaseIndex = newMonth.phases[now.get(Calendar.DAY_OF_MONTH) - 1];
            String phaseText = null;

            // Maps the stored number back to the feed's phase text; 0 shows as "New Moon".
            switch (phaseIndex) {
                case 0:
                    phaseText = "New Moon";
                    break;
                case 1:
                    phaseText = "Waxing Crescent";
                    break;
                case 2:
                    phaseText = "First Quarter";
                    break;
                case 3:
                    phaseText = "Waxing Gibbous";
                    break;
                case 4:
                    phaseText = "Full Moon";
                    break;
                case 5:
                    phaseText = "Waning Gibbous";
                    break;
                case 6:
                    phaseText = "Last Quarter";
                    break;
                case 7:
                    phaseText = "Waning Crescent";
                    break;
            }

            View rootView = getView();
            TextView phaseLabel = (TextView) rootView.findViewById(R.id.moonPhaseLabel);
            phaseLabel.setText(phaseText);

            ImageView phaseIcon = (ImageView) rootView.findViewById(R.id.moonPhaseIcon);
            phaseIcon.setImageResource(moonIcons[phaseIndex]);
        }

        // Index of the first day of the following month
        return i - 1;
    }
}
