/*
 * A HorizontalScrollView that forwards every change of scroll position to one optional listener,
 * passing itself and the new x and y offsets. Calling setOnScrollListener again replaces the
 * previous listener, and passing null stops the forwarding.
 */
package com.valteno.android.common.gui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class WDTHorizontalScrollViewWithOnScrollListener extends HorizontalScrollView {

    private OnScrollListener scrollListener = null;

    public WDTHorizontalScrollViewWithOnScrollListener (Context context) {
        super(context);
    }

    public WDTHorizontalScrollViewWithOnScrollListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDTHorizontalScrollViewWithOnScrollListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnScrollListener {
        public void onScrolled(WDTHorizontalScrollViewWithOnScrollListener scrollView, int x, int y);
    }

    public void setOnScrollListener(OnScrollListener listener){
        scrollListener = listener;
    }
    
    // this the method where we get the scrolling info i.e pixel movement
    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    	
    	// The base class handles the change first, so the view's scroll state is already updated
    	// when the listener runs.
    	super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    	
        // With no listener set, only the base behaviour remains.
        if(scrollListener != null){
            scrollListener.onScrolled(this, scrollX, scrollY);
        }
    }
}
