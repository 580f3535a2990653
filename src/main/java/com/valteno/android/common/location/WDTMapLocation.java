/*
 * A named map point with a category and a comment, storing its coordinates as integer
 * micro-degrees (degrees × 1e6) and converting them to and from doubles and LatLng. It crosses
 * process boundaries through Parcel and can be packed with other locations into one delimited
 * string by encodeAll and restored by decodeAll. equals treats two locations as equal when their
 * great-circle distance is under 2 km, so nearby points compare equal even if their names differ.
 */
package com.valteno.android.common.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.LocationCreator;
import unnamed.Logger;

public class WDTMapLocation implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private static final String FIELD_SEPARATOR = ":#:";
    private static final String RECORD_SEPARATOR = ";#;";

    public static final Parcelable.Creator<WDTMapLocation> CREATOR = new LocationCreator();


    public String name = "";
    /**
     * Default coordinates used by createDefault; getLatitude turns 35216700 into 35.2167.
     */
    private int latitudeE6 = 35216700;
    private int longitudeE6 = 97416700;
    public String category;
    public String comment;

    /**
     * category and comment stay null here, while the other constructor sets them to "".
     */
    private WDTMapLocation() {
        // default coordinates come from the field initializers
    }

    private WDTMapLocation(String name, int latitudeE6, int longitudeE6) {
        this.name = name;
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
        category = "";
        comment = "";
    }

    public static WDTMapLocation fromLatLng(String name, LatLng location) {
        // The cast truncates toward zero, so a latitude of 12.34567891 is stored as 12345678 and
        // precision finer than a micro-degree is lost.
        int newLatitudeE6 = (int) (1e6 * location.latitude);
        int newLongitudeE6 = (int) (1e6 * location.longitude);
        return new WDTMapLocation(name, newLatitudeE6, newLongitudeE6);
    }

    public static WDTMapLocation fromCoordinates(String name, double lat, double lon) {
        int newLatitudeE6 = (int) (1e6 * lat);
        int newLongitudeE6 = (int) (1e6 * lon);
        return new WDTMapLocation(name, newLatitudeE6, newLongitudeE6);
    }

    public final double getLatitude() {
        // Dividing the int by a double gives a double, so 35216700 becomes 35.2167.
        return this.latitudeE6 / 1e6;
    }

    public final double getLongitude() {
        return this.longitudeE6 / 1e6;
    }

    public static WDTMapLocation createDefault() {
        return new WDTMapLocation();
    }

    public final LatLng toLatLng() {
        return new LatLng(this.getLatitude(), this.getLongitude());
    }

    // region Parcelable....

    public WDTMapLocation(Parcel in) {
        name = in.readString();
        latitudeE6 = in.readInt();
        longitudeE6 = in.readInt();
        category = in.readString();
        comment = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(latitudeE6);
        dest.writeInt(longitudeE6);
        dest.writeString(category);
        dest.writeString(comment);
    }

    @Override
    public boolean equals(Object o) {
        // Identity returns true at once, while null and objects of other types fail the instanceof
        // test and stay false.
        boolean equals = this == o;

        if (!equals && o instanceof WDTMapLocation) {
            WDTMapLocation loc = (WDTMapLocation) o;

            // two locations count as the same if they are less than 2 km apart
            // (great-circle distance via the spherical law of cosines)
            double latitude1 = getLatitude();
            double longitude1 = getLongitude();
            double latitude2 = loc.getLatitude();

            double lonDistance = Math.toRadians(longitude1 - loc.getLongitude());
            double latitude1Rad = Math.toRadians(latitude1);
            double latitude2Rad = Math.toRadians(latitude2);
            double sinProduct = Math.sin(latitude1Rad) * Math.sin(latitude2Rad);
            double cosAngle = Math.cos(latitude1Rad) * Math.cos(latitude2Rad) * Math.cos(lonDistance) + sinProduct;

            // degrees of arc -> statute miles -> km; clamp rounding errors above 1 before acos
            double distance = Math.toDegrees(Math.acos(Math.min(1.0, cosAngle))) * 60 * 1.1515 * 1.609344;

            // Two points 0.01° of latitude apart on the same meridian give 0.01 × 60 × 1.1515 ×
            // 1.609344 ≈ 1.11 km and are equal, while 0.02° gives about 2.22 km and they are not;
            // because of this threshold, A equal to B and B equal to C does not make A equal to C.
            equals = distance < 2.0; //less than 2 km
        }

        return equals;
    }

    public static String encodeAll(ArrayList<WDTMapLocation> locations) {
        StringBuilder strBuffer = new StringBuilder("");
        // Each record is written as name:#:latE6:#:lonE6:#:category:#:comment and followed by
        // ";#;", the last one included, so an empty list encodes to "".
        for (int i = 0; i < locations.size(); ++i) {
            WDTMapLocation location = locations.get(i);
            // String concatenation writes a null category or comment as the text "null", which is
            // what a location from createDefault produces.
            String aLocationStr = location.name + FIELD_SEPARATOR + location.latitudeE6 + FIELD_SEPARATOR +
                    location.longitudeE6 + FIELD_SEPARATOR + location.category + FIELD_SEPARATOR + location.comment;

            Logger.log();
            strBuffer.append(aLocationStr);
            strBuffer.append(RECORD_SEPARATOR);
        }

        return strBuffer.toString();
    }

    public static ArrayList<WDTMapLocation> decodeAll(String record) {
        ArrayList<WDTMapLocation> locations = new ArrayList<WDTMapLocation>();
        if (null != record && !record.equals("")) {
            // split takes a regex, but neither separator contains metacharacters; trailing empty
            // strings are dropped, so the final ";#;" produces no empty record.
            String[] locationStrArray = record.split(RECORD_SEPARATOR);
            for (int i = 0; i < locationStrArray.length; ++i) {
                String[] locArr = locationStrArray[i].split(FIELD_SEPARATOR);
                // Each record needs at least three fields with integer coordinates, otherwise an
                // index or NumberFormatException escapes; because split drops trailing empties, an
                // empty comment yields four fields and comment stays "".
                WDTMapLocation loc = new WDTMapLocation(locArr[0], Integer.parseInt(locArr[1]), Integer.parseInt(locArr[2]));
                if (locArr.length > 3) {
                    loc.category = locArr[3];
                    if (locArr.length > 4) {
                        loc.comment = locArr[4];
                    }
                }
                locations.add(loc);
            }
        }

        return locations;
    }

    // endregion
}
