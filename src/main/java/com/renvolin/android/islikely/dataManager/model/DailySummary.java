/*
 * Holds one day of the forecast, filled by Gson with Object fields so that each value may be a
 * string, a number or an object. Every getter returns the value's toString with "{}" removed, so
 * an empty JSON object reads as "". A field missing from the feed stays null, and its getter
 * throws NullPointerException.
 */
package com.renvolin.android.islikely.dataManager.model;

public class DailySummary {

	private Object summary_date;
	private Object day_of_week;
	private Object max_temp_F;
	private Object min_temp_F;
	private Object wnd_spd_mph;
	private Object min_wnd_spd_mph;
	private Object max_wnd_spd_mph;
	private Object wnd_gust_mph;
	private Object wnd_dir;
	private Object pop;
	private Object max_uv;
	private Object wx;
	private Object wx_icon_code;
	private Object wx_icon_text;
	private Object text_description;
	private Object sunrise_local;
	private Object sunset_local;
	private Object moon_phase;

	public String summary_date() {
		return summary_date.toString().replace("{}", "");
	}
	
	public String day_of_week() {
		return day_of_week.toString().replace("{}", "");
	}

	/**
	 * JSON "75" returns "75", but a bare number 75 becomes a Double and returns "75.0".
	 */
	public String max_temp_F() {
		return max_temp_F.toString().replace("{}", "");
	}

	public String min_temp_F() {
		return min_temp_F.toString().replace("{}", "");
	}

	public String wnd_spd_mph() {
		return wnd_spd_mph.toString().replace("{}", "");
	}

	public String min_wnd_spd_mph() {
		return min_wnd_spd_mph.toString().replace("{}", "");
	}

	public String max_wnd_spd_mph() {
		return max_wnd_spd_mph.toString().replace("{}", "");
	}

	public String wnd_gust_mph() {
		return wnd_gust_mph.toString().replace("{}", "");
	}

	public String wnd_dir() {
		return wnd_dir.toString().replace("{}", "");
	}

	/**
	 * An empty object {} in the feed returns "" here.
	 */
	public String pop() {
		return pop.toString().replace("{}", "");
	}

	public String max_uv() {
		return max_uv.toString().replace("{}", "");
	}

	public String wx() {
		return wx.toString().replace("{}", "");
	}

	public String wx_icon_code() {
		return wx_icon_code.toString().replace("{}", "");
	}

	public String wx_icon_text() {
		return wx_icon_text.toString().replace("{}", "");
	}

	public String text_description() {
		return text_description.toString().replace("{}", "");
	}

	/**
	 * The value is passed through as text, with no parsing of the time.
	 */
	public String sunrise_local() {
		return sunrise_local.toString().replace("{}", "");
	}

	public String sunset_local() {
		return sunset_local.toString().replace("{}", "");
	}

	public String moon_phase() {
		return moon_phase.toString().replace("{}", "");
	}
}
