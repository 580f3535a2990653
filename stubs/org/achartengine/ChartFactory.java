// Stand-in for achartengine 1.1.0 (not on any registry here): builds the chart views.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    private ChartFactory() {
    }

    /**
     * Unlike achartengine, does not reject null or mismatched dataset and renderer.
     */
    public static GraphicalView getLineChartView(Context context,
            XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, dataset, renderer, null);
    }

    /** types holds "Line" or "Bubble" for each series, by index. */
    public static GraphicalView getCombinedXYChartView(Context context,
            XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String[] types) {
        return new GraphicalView(context, dataset, renderer, types);
    }
}
