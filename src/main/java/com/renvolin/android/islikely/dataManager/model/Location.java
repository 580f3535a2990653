package com.renvolin.android.islikely.dataManager.model;

import unnamed.SerializedKey;

public class Location {

	@SerializedKey("@attributes")
	public Attributes attributes;
	
	public HourlySummaries hourly_summaries;
	public DailySummaries daily_summaries;
	public  SfcOb sfc_ob;
}
