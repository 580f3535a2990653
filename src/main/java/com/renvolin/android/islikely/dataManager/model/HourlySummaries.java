package com.renvolin.android.islikely.dataManager.model;

import java.util.List;

import unnamed.SerializedKey;

public class HourlySummaries {

	/**
	 * Binds the "hourly_summary" key to this list.
	 */
	@SerializedKey("hourly_summary")
	public  List<HourlySummary> hourly_summary_list;
}
