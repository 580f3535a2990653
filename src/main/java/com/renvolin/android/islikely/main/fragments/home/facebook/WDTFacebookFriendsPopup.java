/*
 * A ListView of friends without dividers that sizes itself to hold every row at once instead of
 * scrolling. setData installs a FriendsAdapter, and onMeasure reads that adapter's count, so
 * setData must run before the view is measured.
 */
package com.renvolin.android.islikely.main.fragments.home.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;

import java.util.ArrayList;

import unnamed.FriendsAdapter;

public class WDTFacebookFriendsPopup extends ListView {

    // CONSTRUCTOR(S) ----------------------------------------------------------------------------

    @SuppressWarnings("UnusedDeclaration")
    public WDTFacebookFriendsPopup(Context context) {
        super(context);
        initDividers();
    }

    public WDTFacebookFriendsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDividers();
    }

    // SETTER METHODS ----------------------------------------------------------------------------

    private void initDividers() {
        // Clearing both the divider drawable and its height lets rows sit flush, so the stacked
        // height works out as one row's height times the row count.
        setDivider(null);
        setDividerHeight(0);
    }

    public void setData(ArrayList<WDTIsLikelyFriend> friendsList) {
        setAdapter(new FriendsAdapter(getContext(), friendsList));
    }


    // OVERRIDES ---------------------------------------------------------------------------------

    @Override
    protected synchronized void onMeasure(int widthSpec, int heightSpec) {
        // let the ListView measure itself without constraints
        super.onMeasure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        // stretch the measured height to fit every item
        int intendedWidth = getMeasuredWidth();
        int intrinsicHeight = getMeasuredHeight();
        int itemCount = getAdapter().getCount();
        // The parent's width and height specs are ignored. For example, a measured height of 60 px
        // with 4 friends gives 240 px.
        setMeasuredDimension(intendedWidth, intrinsicHeight * itemCount);
    }
}
