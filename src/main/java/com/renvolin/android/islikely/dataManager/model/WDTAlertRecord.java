package com.renvolin.android.islikely.dataManager.model;

import com.google.gson.JsonObject;

import android.content.Context;
import android.text.format.Time;

import java.util.Locale;

import unnamed.ResourceUtils;
import unnamed.TimeUtils;

/**
 * The Class WDTAlertRecord.
 */
public class WDTAlertRecord {

	/** The m alert id. */
	public String mAlertId;
	
	/** The m alert type. */
	public String mAlertType;
	
	/** The m alert name. */
	public String mAlertName;
	
	/** The m alert expiry. */
	public String mAlertExpiry;
	
	/** The m bounds. */
	public String mBounds;
	
	public String mAudio;
	
	/** The m center lat. */
	public float mCenterLat = 0.0f;
	
	/** The m center lon. */
	public float mCenterLon = 0.0f;
	
	/** The m sourthwest lat. */
	public float mSourthwestLat = 0.0f;
	
	/** The m sourthwest lon. */
	public float mSourthwestLon = 0.0f;
	
	/** The m northeast lat. */
	public float mNortheastLat = 0.0f;
	
	/** The m northeast lon. */
	public float mNortheastLon = 0.0f;
	
	/**
	 * Instantiates a new wDT alert record.
	 *
	 * @param jsonNode the json node
	 * @param context the context
	 */
	public WDTAlertRecord(JsonObject jsonNode, Context context) {
		// parse alert fields
		this.mAlertId = jsonNode.get("ID").getAsString();
		// Lowercased with Locale.US so the result does not depend on the device locale. It is also
		// used as a string resource name.
		this.mAlertType = jsonNode.get("TYPE").getAsString().toLowerCase(Locale.US);
		this.mBounds = jsonNode.get("BOUNDS").getAsString();
		this.mAudio = jsonNode.get("AUDIO").getAsString();
		String alertName = ResourceUtils.getStringByName(this.mAlertType);
		// Falls back to the raw type when no string resource has that name.
		this.mAlertName = (alertName == null) ? this.mAlertType : alertName; 
		
		// set expiry date
		long unixTime = Long.valueOf( jsonNode.get("END").getAsString().toLowerCase(Locale.US) ) * TimeUtils.millisPerSecond;
		// END is in seconds and was multiplied by 1000 for milliseconds, e.g. 1700000000 becomes
		// 1700000000000. A non-numeric END throws NumberFormatException.
		Time t = new Time(); 
		t.set(unixTime);
		this.mAlertExpiry = String.format("%s%s", "Until: ", t.format("%m/%d/%Y %l:%M %p"));
		
		// parse alert bounds
		String[] bounds = mBounds.split(",");
		// BOUNDS must be exactly four comma-separated numbers: southwest lat, southwest lon,
		// northeast lat, northeast lon. Any other count leaves all coordinates at 0.
		if( bounds.length == 4 ) {
			this.mSourthwestLat = Float.parseFloat(bounds[0].trim());
			this.mSourthwestLon = Float.parseFloat(bounds[1].trim());
			this.mNortheastLat = Float.parseFloat(bounds[2].trim());
			this.mNortheastLon = Float.parseFloat(bounds[3].trim());
			
			// bounds center
			this.mCenterLat = (mSourthwestLat + mNortheastLat) * 0.5f;
			this.mCenterLon = (mSourthwestLon + mNortheastLon) * 0.5f;
		}
	}
}
