// Stand-in for achartengine 1.1.0 (not on any registry here): axis ranges and the series renderers.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    /** Per scale: min x, max x, min y, max y; NaN while unset. */
    private final Map<Integer, double[]> ranges = new HashMap<Integer, double[]>();
    private float pointSize = 3;
    private int[] margins = new int[] {20, 30, 10, 20};
    /**
     * The flags from here to externalZoomEnabled are only stored and nothing reads them, whereas
     * achartengine's charts and view act on these settings.
     */
    private boolean showAxes = true;
    private boolean showLabels = true;
    private boolean showLegend = true;
    private boolean fitLegend;
    private boolean showGrid;
    private boolean antialiasing = true;
    private boolean zoomXEnabled = true;
    private boolean zoomYEnabled = true;
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private boolean externalZoomEnabled;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void addSeriesRenderer(int index, XYSeriesRenderer renderer) {
        renderers.add(index, renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    private double[] range(int scale) {
        double[] r = ranges.get(scale);
        if (r == null) {
            r = new double[] {Double.NaN, Double.NaN, Double.NaN, Double.NaN};
            ranges.put(scale, r);
        }
        return r;
    }

    public void setXAxisMin(double min, int scale) {
        range(scale)[0] = min;
    }

    public void setXAxisMax(double max, int scale) {
        range(scale)[1] = max;
    }

    public void setYAxisMin(double min, int scale) {
        range(scale)[2] = min;
    }

    public void setYAxisMax(double max, int scale) {
        range(scale)[3] = max;
    }

    public double getXAxisMin(int scale) {
        return range(scale)[0];
    }

    public double getXAxisMax(int scale) {
        return range(scale)[1];
    }

    public double getYAxisMin(int scale) {
        return range(scale)[2];
    }

    public double getYAxisMax(int scale) {
        return range(scale)[3];
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setFitLegend(boolean fit) {
        fitLegend = fit;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        zoomXEnabled = enabledX;
        zoomYEnabled = enabledY;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        panXEnabled = enabledX;
        panYEnabled = enabledY;
    }

    public void setExternalZoomEnabled(boolean enabled) {
        externalZoomEnabled = enabled;
    }
}
