/*
 * Shows the daily summary layout with pressure graphs and a refresh control. onCreateView inflates
 * the layout and lets the superclass bind its views. Through setupDay it gives each day view a
 * details click handler and adds its detail, secondary and graph views to the shared lists.
 * onResume reloads the summaries each time the fragment returns. onSummariesLoaded draws the
 * pressure graphs, and the day-binding, feed and data callbacks are left empty.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.dataManager.model.DailySummary;
import com.renvolin.android.islikely.dataManager.model.FeedData;
import com.valteno.android.common.location.WDTMapLocation;

import java.util.ArrayList;
import java.util.HashMap;

public final class HourlySummaryFragment extends DailySummaryFragment
{

    public HourlySummaryFragment()
    {
    }

    /**
     * Empty, so binding a day adds nothing beyond the superclass's own work.
     */
    @Override
    public final void bindDay(int day, DailySummary summary)
    {
    }

    /**
     * Empty: this fragment loads no feed.
     */
    @Override
    public final void loadFeed(String activityId)
    {
    }

    /**
     * Empty: loaded data and background colors are ignored here; only onSummariesLoaded draws.
     */
    @Override
    public final void onDataLoaded(FeedData data, HashMap<String, Integer> bgColorMap)
    {
    }

    @Override
    public final void onSummariesLoaded(FeedData data, WDTMapLocation location, ArrayList<String> dates)
    {
        // Requires data.location and its hourly_summaries to be non-null.
        drawPressureGraphs(location, data.location.hourly_summaries.hourly_summary_list, dates);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_hourly_summary, container, false);
        // The superclass binds the views first, so its day views exist before the refresh listener
        // is attached.
        super.bindViews(view);
        View refreshView = view.findViewById(R.id.hourly_summary_refresh);
        // The refresh view is optional in the layout; without it no refresh click is wired.
        if (refreshView != null)
        {
            refreshView.setOnClickListener(new DetailsRefreshClickListener(this));
        }
        return view;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Runs on every resume, not just the first, so the summaries are refreshed when the user
        // returns.
        updateSummaries();
    }

    @Override
    public final void setupDay(View view)
    {
        // Clicking the day opens details keyed by the view's tag.
        view.setOnClickListener(new DetailsTagClickListener(this));
        // bindViews has already added this day's label, texts, icons and background (licensed
        // layout); only the detail, secondary and graph views are added here, so index i in
        // every list is the same day.
        detailBackgrounds.add(view.findViewById(R.id.day_details_background));
        secondaryBackgrounds.add(view.findViewById(R.id.day_graphs_row));
        graphContainers.add((LinearLayout)view.findViewById(R.id.day_pressure_graph));
    }
}
