/*
 * Holds one hour of the forecast, filled by Gson into Object fields that may hold strings, numbers
 * or maps. Every getter returns the value's toString with "{}" removed, so an empty JSON object
 * reads as "". A bare number comes back in Double form, for example 58 as "58.0". get maps a field
 * name to the matching getter through the Field enum, so callers can pick a column by string. A
 * field absent from the feed stays null, and its getter throws NullPointerException.
 */
package com.renvolin.android.islikely.dataManager.model;

public class HourlySummary {

	private Object day_of_week_local;
	private Object time_local;
	private Object temp_F;
	private Object dewp_F;
	private Object app_temp_F;
	private Object rh_pct;
	private Object pres_in;
	private Object pres_mb;
	private Object press_change_next_hour_mb;
	private Object press_change_next_hour_in;
	private Object uv_index;
	private Object wx;
	private Object wx_icon_code;
	private Object day_night;
	private Object pop;
	private Object sky_cov_pct;
	private Object wnd_dir_degs;
	private Object wnd_dir;
	private Object wnd_spd_mph;


	public String day_of_week_local() {
		return day_of_week_local.toString().replace("{}", "");
	}
	
	public String time_local() {
		return time_local.toString().replace("{}", "");
	}

	public String temp_F() {
		return temp_F.toString().replace("{}", "");
	}

	public String dewp_F() {
		return dewp_F.toString().replace("{}", "");
	}

	public String app_temp_F() {
		return app_temp_F.toString().replace("{}", "");
	}

	public String rh_pct() {
		return rh_pct.toString().replace("{}", "");
	}

	public String pres_in() {
		return pres_in.toString().replace("{}", "");
	}

	public String pres_mb() {
		return pres_mb.toString().replace("{}", "");
	}
	
	public String press_change_next_hour_mb() {
		return press_change_next_hour_mb.toString().replace("{}", "");
	}
	
	public String press_change_next_hour_in() {
		return press_change_next_hour_in.toString().replace("{}", "");
	}

	/**
	 * Declared as Object, but the value is always the String made by replace, so the cast in get
	 * succeeds.
	 */
	public Object uv_index() {
		return uv_index.toString().replace("{}", "");
	}

	public String wx() {
		return wx.toString().replace("{}", "");
	}

	public String wx_icon_code() {
		return wx_icon_code.toString().replace("{}", "");
	}

	public String day_night() {
		return  day_night.toString().replace("{}", "");
	}

	public String pop() {
		return pop.toString().replace("{}", "");
	}

	public String sky_cov_pct() {
		return sky_cov_pct.toString().replace("{}", "");
	}

	public String wnd_dir_degs() {
		return wnd_dir_degs.toString().replace("{}", "");
	}

	public String wnd_dir() {
		return wnd_dir.toString().replace("{}", "");
	}

	public String wnd_spd_mph() {
		return wnd_spd_mph.toString().replace("{}", "");
	}

	/**
	 * name must match a Field constant name exactly, including case. get("temp_F") returns temp_F();
	 * an unknown name throws IllegalArgumentException and null throws NullPointerException.
	 */
	public String get(String name) {
		String ret = null;
		// valueOf does the name check, so the switch below only sees valid constants.
		Field field = Field.valueOf(name);
		switch (field) {
		case day_of_week_local :
			ret = day_of_week_local();
			break;
		case time_local :
			ret = time_local();
			break;
		case temp_F :
			ret = temp_F();
			break;
		case dewp_F :
			ret = dewp_F();
			break;
		case app_temp_F :
			ret = app_temp_F();
			break;
		case rh_pct :
			ret = rh_pct();
			break;
		case pres_in :
			ret = pres_in();
			break;
		case pres_mb :
			ret = pres_mb();
			break;
		case press_change_next_hour_mb :
			ret = press_change_next_hour_mb();
			break;
		case press_change_next_hour_in :
			ret = press_change_next_hour_in();
			break;
		case uv_index :
			// The cast is needed only because uv_index() is declared to return Object.
			ret = (String) uv_index();
			break;
		case wx :
			ret = wx();
			break;
		case wx_icon_code :
			ret = wx_icon_code();
			break;
		case day_night :
			ret =  day_night();
			break;
		case pop :
			ret = pop();
			break;
		case sky_cov_pct :
			ret = sky_cov_pct();
			break;
		case wnd_dir_degs :
			ret = wnd_dir_degs();
			break;
		case wnd_dir :
			ret = wnd_dir();
			break;
		case wnd_spd_mph :
			ret = wnd_spd_mph();
			break;
		}
		// ret stays null only for a Field constant that has no case above, so a new constant needs
		// a matching case.
		return ret;
	}

	/**
	 * Each constant is spelled exactly like its field and getter, and get relies on that match.
	 */
	static enum Field {
		day_of_week_local,
		time_local,
		temp_F,
		dewp_F,
		app_temp_F,
		rh_pct,
		pres_in,
		pres_mb,
		press_change_next_hour_mb,
		press_change_next_hour_in,
		uv_index,
		wx,
		wx_icon_code,
		day_night,
		pop,
		sky_cov_pct,
		wnd_dir_degs,
		wnd_dir,
		wnd_spd_mph
	}
}
