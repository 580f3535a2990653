/*
 * Builds a bordered row for one activity. The activityKey constructor looks up the activity's
 * display name through ActivityConditions, puts an image button on the left and a bold white label
 * on the right, and hides the label until showLabel is called. setActivityStatus uses one drawable
 * both as the row background and as the button's status. onDraw adds a one-pixel black outline on
 * top of the normal drawing.
 */
package com.renvolin.android.islikely.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvolin.android.islikely.ui.buttons.WDTActivityButton;

import unnamed.ActivityConditions;

public class WDTActivityButtonLayout extends LinearLayout {

    //==========================================================================
    // Member Fields
    //==========================================================================
    public String activityKey;

    public WDTActivityButton button;
    public TextView label;

    /**
     * A one-pixel black stroke used by onDraw, set up at the end of the activityKey constructor.
     */
    private Paint borderPaint;


    //==========================================================================
    // 'Structors
    //==========================================================================

    public WDTActivityButtonLayout(Context context) {
        super(context);
    }
    public WDTActivityButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public WDTActivityButtonLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * activityKey selects the title from ActivityConditions. image is a drawable resource name
     * that getIdentifier resolves by name at run time within this package.
     */
    public WDTActivityButtonLayout(Context context, String activityKey,
                                   String image) {
        super(context);

        this.activityKey = activityKey;

        String activityTitle = ActivityConditions.getInstance().getActivityName(activityKey);

        int imageId = getResources().getIdentifier(image, "drawable",
                context.getPackageName());

        button = new WDTActivityButton(context);
        button.setImageResource(imageId);
        button.setAdjustViewBounds(true);
        // The button fills the row height, and adjustViewBounds lets its width follow the image's
        // aspect ratio.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        button.setLayoutParams(imageParams);
        this.addView(button);

        label = new TextView(context);
        // 16sp scales with the user's font size setting. The 25 px right margin below keeps the
        // text off the row's right edge.
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label.setTypeface(null, Typeface.BOLD);
        label.setText(activityTitle);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        labelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        labelParams.setMargins(0, 0, 25, 0);
        label.setLayoutParams(labelParams);
        // GONE rather than INVISIBLE, so the hidden label takes no space until showLabel makes it
        // visible.
        label.setVisibility(GONE);
        this.addView(label);

        // One pixel of padding on each side keeps the children off the outline that onDraw strokes
        // along the edges.
        this.setPadding(1, 1, 1, 1);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(Color.BLACK);

    }

    //==========================================================================
    // Instance Methods
    //==========================================================================
    public void setActivityStatus(int statusImage) {

        // The same resource id is handed to the button, so it must suit both the background and
        // the button's status.
        this.setBackgroundResource(statusImage);
        this.button.setActivityStatus(statusImage);

    }

    public final void showLabel() {
        label.setVisibility(VISIBLE);
    }

    //==========================================================================
    // Overrides
    //==========================================================================
    @Override
    public void onDraw(Canvas canvas) {
        // Drawing after super puts the lines over the background and children.
        super.onDraw(canvas); // Call super to draw everything else

        // Only the top, left and right edges are stroked, and no line is drawn along the bottom.
        float width, height;

        width = this.getWidth();
        height = this.getHeight();


        // Top line
        canvas.drawLine(0, 0, width, 0, borderPaint);

        // Left line
        canvas.drawLine(0, 0, 0, height, borderPaint);

        // Right line, in the last column of pixels
        canvas.drawLine(width - 1, 0, width - 1, height, borderPaint);

    }
}
