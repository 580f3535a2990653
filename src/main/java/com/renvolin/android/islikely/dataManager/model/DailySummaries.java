/*
 * Gson fills this list from the "daily_summary" key; it stays null when that key is absent.
 */
package com.renvolin.android.islikely.dataManager.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DailySummaries {

	@SerializedName("daily_summary")
	public List<DailySummary> daily_summary_list;
}
