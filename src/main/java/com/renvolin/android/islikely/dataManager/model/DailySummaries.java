package com.renvolin.android.islikely.dataManager.model;

import java.util.List;

import unnamed.SerializedKey;

public class DailySummaries {

	/**
	 * Binds the "daily_summary" key to this list.
	 */
	@SerializedKey("daily_summary")
	public List<DailySummary> daily_summary_list;
}
