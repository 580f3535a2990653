/*
 * A button that draws a red circle holding the alert count in its top right corner, over its
 * normal content, whenever the count is positive.
 */
package com.renvolin.android.islikely.ui.buttons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The alerts button of the home screen, with the number of alerts for the place drawn as a red
 * badge in its top right corner while there are any.
 */
public class WDTAlertButton extends Button {

    /**
     * Writing this field directly skips the invalidate in setAlertCount, so the badge is redrawn
     * only on the next draw.
     */
    public int alertCount;

    /**
     * Shared by the circle and the text, so its colour is set again before each of the two draws.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WDTAlertButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The badge text is 11 dp whatever the density; on a density of 2.0 this gives 22 px.
        paint.setTextSize(11 * getResources().getDisplayMetrics().density);
    }

    public void setAlertCount(int count) {
        alertCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (alertCount > 0) {
            // The radius equals the text size, so at 22 px the circle is centred 22 px in from the
            // top and right edges and touches both.
            float radius = paint.getTextSize();
            float x = getWidth() - radius;
            paint.setColor(Color.RED);
            canvas.drawCircle(x, radius, radius, paint);
            paint.setColor(Color.WHITE);
            // ascent is negative, so subtracting half of ascent plus descent lowers the baseline
            // until the digits sit centred on the circle's centre.
            canvas.drawText(String.valueOf(alertCount), x, radius - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
