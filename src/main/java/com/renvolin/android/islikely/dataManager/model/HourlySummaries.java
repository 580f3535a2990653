/*
 * Gson fills this list from the "hourly_summary" key, leaving it null when the key is absent.
 */
package com.renvolin.android.islikely.dataManager.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class HourlySummaries {

	@SerializedName("hourly_summary")
	public  List<HourlySummary> hourly_summary_list;
}
