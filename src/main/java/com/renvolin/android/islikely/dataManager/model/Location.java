/*
 * Gson maps the "@attributes" key to attributes; the other three fields use their own names as
 * keys.
 */
package com.renvolin.android.islikely.dataManager.model;

import com.google.gson.annotations.SerializedName;

public class Location {

	@SerializedName("@attributes")
	public Attributes attributes;
	
	public HourlySummaries hourly_summaries;
	public DailySummaries daily_summaries;
	public  SfcOb sfc_ob;
}
