/*
 * A ScrollView that reports each scroll position change to a single optional listener with the new
 * x and y offsets, after the base class has processed it. Setting a listener replaces the previous
 * one, and null disables the callback.
 */
package com.valteno.android.common.gui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class WDTVerticalScrollViewWithOnScrollListener extends ScrollView {

    private OnScrollListener scrollListener = null;

    public WDTVerticalScrollViewWithOnScrollListener(Context context) {
        super(context);
    }

    public WDTVerticalScrollViewWithOnScrollListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDTVerticalScrollViewWithOnScrollListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnScrollListener {
        public void onScrolled(WDTVerticalScrollViewWithOnScrollListener scrollView, int x, int y);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Calling super first means getScrollY already matches scrollY inside the listener.
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);

        if (scrollListener != null) {
            scrollListener.onScrolled(this, scrollX, scrollY);
        }
    }


}
