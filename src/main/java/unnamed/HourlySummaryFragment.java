package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvolin.android.islikely.dataManager.model.DailySummary;
import com.renvolin.android.islikely.dataManager.model.FeedData;
import com.valteno.android.common.location.WDTMapLocation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hourly variant of the daily summary screen; day binding, feed loading and data callbacks are
 * empty, so only summary loading draws anything.
 */
public final class HourlySummaryFragment extends DailySummaryFragment
{

    public HourlySummaryFragment()
    {
    }

    @Override
    public final void bindDay(int i, DailySummary dailysummary)
    {
    }

    @Override
    public final void loadFeed(String s)
    {
    }

    @Override
    public final void onDataLoaded(FeedData feeddata, HashMap<String, Integer> hashmap)
    {
    }

    @Override
    public final void onSummariesLoaded(FeedData feeddata, WDTMapLocation wdtmaplocation, ArrayList<String> arraylist)
    {
        // Requires feeddata.location and its hourly_summaries to be non-null.
        drawPressureGraphs(wdtmaplocation, feeddata.location.hourly_summaries.hourly_summary_list, arraylist);
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(0x7f03001d, viewgroup, false);
        super.bindViews(view);
        View refreshView = view.findViewById(0x7f0e011f);
        // The layout may lack the refresh view; without it no refresh click is wired.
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
        // Summaries are refreshed on every resume, not only on first creation.
        updateSummaries();
    }

    @Override
    public final void setupDay(View view)
    {
        view.setOnClickListener(new DetailsTagClickListener(this));
        // bindViews has already added this day's label, texts, icons and background (licensed
        // layout); only the detail, secondary and graph views are added here, so index i in
        // every list is the same day.
        detailBackgrounds.add(view.findViewById(0x7f0e0117));
        secondaryBackgrounds.add(view.findViewById(0x7f0e0120));
        graphContainers.add((LinearLayout)view.findViewById(0x7f0e0129));
    }
}
