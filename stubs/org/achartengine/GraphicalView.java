// Stand-in for achartengine 1.1.0 (not on any registry here): a plain view that draws the series as lines and points.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws no axes, labels, legend or grid and takes no zoom or pan touches, unlike achartengine's
 * view, which does these as the renderer's settings say.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    /** "Line" or "Bubble" per series; null draws every series as a line. */
    private final String[] types;
    private final Paint paint = new Paint();

    GraphicalView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String[] types) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.types = types;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Unset axis bounds are taken from the data.
        double dataMinX = Double.MAX_VALUE;
        double dataMaxX = -Double.MAX_VALUE;
        double dataMinY = Double.MAX_VALUE;
        double dataMaxY = -Double.MAX_VALUE;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            final XYSeries series = dataset.getSeriesAt(i);
            for (int j = 0; j < series.getItemCount(); j++) {
                dataMinX = Math.min(dataMinX, series.getX(j));
                dataMaxX = Math.max(dataMaxX, series.getX(j));
                dataMinY = Math.min(dataMinY, series.getY(j));
                dataMaxY = Math.max(dataMaxY, series.getY(j));
            }
        }
        final double minX = orElse(renderer.getXAxisMin(0), dataMinX);
        final double maxX = orElse(renderer.getXAxisMax(0), dataMaxX);
        final double minY = orElse(renderer.getYAxisMin(0), dataMinY);
        final double maxY = orElse(renderer.getYAxisMax(0), dataMaxY);
        final int[] margins = renderer.getMargins(); // top, left, bottom, right
        final float left = margins[1];
        final float top = margins[0];
        final float width = getWidth() - margins[1] - margins[3];
        final float height = getHeight() - margins[0] - margins[2];
        final double spanX = maxX > minX ? maxX - minX : 1;
        final double spanY = maxY > minY ? maxY - minY : 1;

        paint.setAntiAlias(renderer.isAntialiasing());
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            final XYSeries series = dataset.getSeriesAt(i);
            final XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
            final boolean line = types == null || "Line".equals(types[i]);
            paint.setColor(seriesRenderer.getColor());
            float lastX = 0;
            float lastY = 0;
            for (int j = 0; j < series.getItemCount(); j++) {
                final float x = left + (float) ((series.getX(j) - minX) / spanX * width);
                final float y = top + height - (float) ((series.getY(j) - minY) / spanY * height);
                if (line && j > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(seriesRenderer.getLineWidth());
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                if (seriesRenderer.getPointStyle() != null || !line) {
                    paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                    paint.setStrokeWidth(seriesRenderer.getPointStrokeWidth());
                    // Every point, Bubble ones included, is a circle of the renderer's point size,
                    // whereas achartengine sizes each bubble by its point's value.
                    canvas.drawCircle(x, y, renderer.getPointSize(), paint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }

    private static double orElse(double value, double fallback) {
        return Double.isNaN(value) ? fallback : value;
    }
}
