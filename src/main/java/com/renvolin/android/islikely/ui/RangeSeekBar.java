/*
 * Keeps the selection as two fractions between 0 and 1. normalize and value map them to and from
 * absolute values; toX and toNormalized map them to and from pixels. A touch picks the nearer
 * thumb on down and moves it on move, keeping min at or below max, then releases it on up or
 * cancel. Each handled event redraws, and onDraw paints the track, the selected segment, both
 * thumbs and their labels from the fractions. Values read back are rounded to whole numbers and
 * boxed as the type of the absolute minimum.
 */
package com.renvolin.android.islikely.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.renvolin.android.islikely.R;

/**
 * A bar with two thumbs that pick a range between an absolute minimum and maximum. The selected
 * values, with their unit, are drawn over the thumbs; the listener hears of a change when a thumb
 * is let go, or at every step while dragging when asked to.
 */
public class RangeSeekBar<T extends Number> extends View {

    public static final float ENABLED_ALPHA = 1f;
    public static final float DISABLED_ALPHA = 0.35f;

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final T absoluteMin;
    private final T absoluteMax;
    /**
     * The absolute bounds as doubles, so all the mapping arithmetic runs in double whatever the
     * Number type.
     */
    private final double min;
    private final double max;
    /** The selected range, each as a fraction of the absolute range. */
    private double normalizedMin = 0d;
    /**
     * normalizedMin never exceeds normalizedMax, since the setters and the drag code each clamp
     * one against the other.
     */
    private double normalizedMax = 1d;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap thumb;
    private final Bitmap thumbPressed;
    /**
     * Half a thumb width of inset on each side, so a thumb at 0 or 1 is drawn fully inside the
     * view.
     */
    private final float padding;
    /**
     * 0 when no thumb is held, 1 for the min thumb, 2 for the max thumb.
     */
    private int pressed = 0;
    private boolean notifyWhileDragging;
    private String unit = "";
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        this.min = absoluteMin.doubleValue();
        this.max = absoluteMax.doubleValue();
        thumb = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
        thumbPressed = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);
        padding = thumb.getWidth() / 2f;
        // 12 scaled by the display density, that is 12 dp.
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setSelectedMinValue(T value) {
        // Checked only against the other thumb, not against the absolute range. Example: with
        // range 0..100 and max at 0.4, setting 70 gives a min of 0.4.
        normalizedMin = Math.min(normalize(value), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(normalize(value), normalizedMin);
        invalidate();
    }

    public T getSelectedMinValue() {
        return value(normalizedMin);
    }

    public T getSelectedMaxValue() {
        return value(normalizedMax);
    }

    public void setNotifyWhileDragging(boolean notify) {
        notifyWhileDragging = notify;
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /** A disabled bar takes no touches and is drawn faint. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Fades over 300 ms to full alpha, or to 35% when disabled.
        animate().alpha(enabled ? ENABLED_ALPHA : DISABLED_ALPHA).setDuration(300).start();
    }

    private double normalize(T value) {
        // A range of zero width maps every value to 0 instead of dividing by zero.
        return max == min ? 0d : (value.doubleValue() - min) / (max - min);
    }

    @SuppressWarnings("unchecked")
    private T value(double normalized) {
        // Rounds to the nearest whole number even for Double bounds; for example, range 0..10 at
        // 0.37 gives 3.7, rounded to 4.0. Types other than Integer and Long come back as Double.
        double v = Math.round(min + normalized * (max - min));
        if (absoluteMin instanceof Integer) {
            return (T) Integer.valueOf((int) v);
        }
        if (absoluteMin instanceof Long) {
            return (T) Long.valueOf((long) v);
        }
        return (T) Double.valueOf(v);
    }

    private float toX(double normalized) {
        // Example: width 220 and padding 10 put 0.5 at 10 + 0.5 × 200 = 110.
        return (float) (padding + normalized * (getWidth() - 2 * padding));
    }

    private double toNormalized(float x) {
        double width = getWidth() - 2 * padding;
        // Clamped to 0..1, so a finger past either end pins the thumb there. A view not yet laid
        // out gives 0.
        return width <= 0 ? 0d : Math.max(0d, Math.min(1d, (x - padding) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered width unless it is unspecified, then 200 px. The height fits a thumb
        // plus two text sizes for the labels above it.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200 : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (thumb.getHeight() + paint.getTextSize() * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track runs through the vertical middle of the thumbs, which sit on the bottom edge.
        float lineY = getHeight() - thumb.getHeight() / 2f;
        paint.setStrokeWidth(4);
        paint.setColor(Color.GRAY);
        canvas.drawLine(padding, lineY, getWidth() - padding, lineY, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(toX(normalizedMin), lineY, toX(normalizedMax), lineY, paint);
        float top = getHeight() - thumb.getHeight();
        canvas.drawBitmap(pressed == 1 ? thumbPressed : thumb, toX(normalizedMin) - padding, top, paint);
        canvas.drawBitmap(pressed == 2 ? thumbPressed : thumb, toX(normalizedMax) - padding, top, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        // Labels are centred over each thumb, with the baseline one text size below the top.
        canvas.drawText(getSelectedMinValue() + unit, toX(normalizedMin), paint.getTextSize(), paint);
        canvas.drawText(getSelectedMaxValue() + unit, toX(normalizedMax), paint.getTextSize(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        double x = toNormalized(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Takes the thumb nearer the touch, and the min thumb on a tie. When both thumbs
                // overlap, a touch to their right takes max and any other takes min, so overlapped
                // thumbs can still be pulled apart.
                pressed = Math.abs(x - normalizedMin) <= Math.abs(x - normalizedMax) ? 1 : 2;
                if (normalizedMin == normalizedMax) {
                    pressed = x > normalizedMax ? 2 : 1;
                }
                // Stops a scrolling parent from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed == 1) {
                    // Each thumb stops at the other.
                    normalizedMin = Math.min(x, normalizedMax);
                } else if (pressed == 2) {
                    normalizedMax = Math.max(x, normalizedMin);
                }
                if (notifyWhileDragging) {
                    notifyListener();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing always notifies, even after notifying on each move or when nothing
                // moved.
                pressed = 0;
                notifyListener();
                break;
            default:
                // Other actions are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}
