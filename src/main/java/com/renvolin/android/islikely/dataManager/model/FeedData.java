/*
 * Top-level feed record: one Location plus language and units strings.
 */
package com.renvolin.android.islikely.dataManager.model;

public class FeedData {

	public Location location;
	
	public String language;
	
	public String units;
}
