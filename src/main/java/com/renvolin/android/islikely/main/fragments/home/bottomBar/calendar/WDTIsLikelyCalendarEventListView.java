/*
 * A ListView that installs a new CalendarEventAdapter in both of its constructors and lets its
 * rows take focus. The enclosing event layout fetches that adapter after inflation.
 */
package com.renvolin.android.islikely.main.fragments.home.bottomBar.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import unnamed.CalendarEventAdapter;

public class WDTIsLikelyCalendarEventListView extends ListView {
	
	public WDTIsLikelyCalendarEventListView(Context context) {
		super(context);
		
		this.setupAdapter(context);
	}
	
	public WDTIsLikelyCalendarEventListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setupAdapter(context);
	}
	
	private void setupAdapter(final Context context) {
		this.setAdapter(new CalendarEventAdapter(context));
		this.setItemsCanFocus(true);
	}
}
