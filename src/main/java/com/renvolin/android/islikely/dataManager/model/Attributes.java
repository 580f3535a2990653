/*
 * Holds the attributes of a feed location, filled by Gson through Location. Each field is typed
 * Object, so Gson stores a string, a number as Double, or a map, and an empty JSON object prints
 * as "{}". Every getter turns such an empty value into "". A field absent from the feed stays
 * null, and its getter then throws NullPointerException.
 */
package com.renvolin.android.islikely.dataManager.model;

public class Attributes {

	private Object lat;
	private Object lon;
	private Object timezone;
	private Object city;
	private Object region;
	private Object country;
	private Object zipcode;
	private Object offset;
	private Object local_offset_hours;

	/**
	 * A JSON string "39.7" returns "39.7", the number 39.7 also returns "39.7", and {} returns "".
	 */
	public String lat() {
		return lat.toString().replace("{}", "");    
	}

	public String lon() {
		return lon.toString().replace("{}", "");
	}

	public String timezone() {
		return timezone.toString().replace("{}", "");
	}

	public String city() {
		return city.toString().replace("{}", "");
	}

	public String region() {
		return region.toString().replace("{}", "");
	}

	public String country() {
		return country.toString().replace("{}", "");
	}

	public String zipcode() {
		return zipcode.toString().replace("{}", "");
	}

	public String offset() {
		return offset.toString().replace("{}", "");
	}

	public String local_offset_hours() {
		return local_offset_hours.toString().replace("{}", "");
	}
}
