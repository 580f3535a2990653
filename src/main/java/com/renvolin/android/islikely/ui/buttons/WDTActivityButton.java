/*
 * An activity icon whose background shows a likelihood colour; it is not clickable itself and
 * hands performClick on to its parent view.
 */
package com.renvolin.android.islikely.ui.buttons;

import android.content.Context;
import android.widget.ImageView;

/**
 * The icon of an activity in the bottom bar, shown on the colour of how likely the activity's
 * weather is. Taps go to the row it sits in, which holds the click listener.
 */
public class WDTActivityButton extends ImageView {

    public WDTActivityButton(Context context) {
        super(context);
        setClickable(false);
    }

    public void setActivityStatus(int colorRes) {
        // colorRes is a colour resource id, such as the ones ActivityConditions returns, not a
        // resolved colour value.
        setBackgroundResource(colorRes);
    }

    @Override
    public boolean performClick() {
        // Needs a parent that is a View, because the cast throws otherwise.
        return ((android.view.View) getParent()).performClick();
    }
}
