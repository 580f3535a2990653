/*
 * Holds a surface observation for a location, filled by Gson into Object fields. Each getter
 * returns the value's toString with "{}" removed, so an empty JSON object reads as "". A numeric
 * value comes back in Double form, for example 1 as "1.0". A field that is absent from the feed
 * stays null, and its getter throws NullPointerException.
 */
package com.renvolin.android.islikely.dataManager.model;

public class SfcOb {

	private Object stn;
	private Object stn_lat;
	private Object stn_lon;
	private Object ob_time;
	private Object day_of_week_local;
	private Object temp_F;
	private Object dewp_F;
	private Object rh_pct;
	private Object apparent_temp_F;
	private Object wnd_dir;
	private Object wnd_spd_mph;
	private Object press_in;
	private Object wx;
	private Object wx_icon_code;
	private Object wx_icon_text;
	private Object cld_cover;
	private Object cld_cover_pct;
	private Object day_night;
	private Object visibility_ft;
	private Object moon_phase;
	private Object sunrise_local;
	private Object sunset_local;

	/**
	 * A string station value passes through unchanged; {} yields "".
	 */
	public String stn() {
		return stn.toString().replace("{}", "");
	}

	/**
	 * A bare number 40.5 returns "40.5", while 40 returns "40.0".
	 */
	public String stn_lat() {
		return stn_lat.toString().replace("{}", "");
	}

	public String stn_lon() {
		return stn_lon.toString().replace("{}", "");
	}

	/**
	 * The time stays as raw text, with no parsing or time-zone change.
	 */
	public String ob_time() {
		return ob_time.toString().replace("{}", "");
	}

	public String day_of_week_local() {
		return day_of_week_local.toString().replace("{}", "");
	}

	public String temp_F() {
		return temp_F.toString().replace("{}", "");
	}

	public String dewp_F() {
		return dewp_F.toString().replace("{}", "");
	}

	public String rh_pct() {
		return rh_pct.toString().replace("{}", "");
	}

	public String apparent_temp_F() {
		return apparent_temp_F.toString().replace("{}", "");
	}

	public String wnd_dir() {
		return wnd_dir.toString().replace("{}", "");
	}

	public String wnd_spd_mph() {
		return wnd_spd_mph.toString().replace("{}", "");
	}

	public String press_in() {
		return press_in.toString().replace("{}", "");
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

	public String cld_cover() {
		return cld_cover.toString().replace("{}", "");
	}

	public String cld_cover_pct() {
		return cld_cover_pct.toString().replace("{}", "");
	}

	public String day_night() {
		return day_night.toString().replace("{}", "");
	}

	/**
	 * For example, 10000 sent as a JSON number returns "10000.0", and sent as a string it returns
	 * "10000".
	 */
	public String visibility_ft() {
		return visibility_ft.toString().replace("{}", "");
	}

	public String moon_phase() {
		return moon_phase.toString().replace("{}", "");
	}

	public String sunrise_local() {
		return sunrise_local.toString().replace("{}", "");
	}

	public String sunset_local() {
		return sunset_local.toString().replace("{}", "");
	}
}
