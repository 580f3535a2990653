/*
 * Converts coordinates to and from tile names made of "LLG", five digits of longitude arc minutes
 * (longitude moved into 0–360) and five digits of latitude arc minutes, each floored to whole
 * minutes.
 */
package unnamed;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public final class LocationEncoder
{

    private static double UNSET_VALUE = -999;

    private static String formatFiveDigits(int number)
    {
        return String.format(Locale.US, "%05d", number);
    }

    private static double toArcMinutes(double degrees)
    {
        // first round to three decimal places
        degrees = (int) Math.floor(degrees * 1000 + 0.5) / 1000.0;
        return degrees * 60;
    }

    public static String encodeLocation(Location location)
    {
        return encodeCoordinates(location.getLatitude(), location.getLongitude());
    }

    public static String encodeLatLng(LatLng latLng)
    {
        return encodeCoordinates(latLng.latitude, latLng.longitude);
    }

    public static String encodeCoordinates(double latitude, double longitude)
    {
        // E.g. (51.5, -0.1276): longitude becomes 359.8724, rounds to 359.872, which is 21592.32
        // minutes, floored to 21592. Latitude gives 3090, so the tile is LLG2159203090.
        double longitudeShifted = longitude < 0 ? longitude + 360 : longitude;
        double longitudeArcMinutes = toArcMinutes(longitudeShifted);
        double latitudeArcMinutes = toArcMinutes(latitude);

        int longitudeArcMinutesIntegerShifted = (int) Math.floor(longitudeArcMinutes);
        int latitudeArcMinutesInteger = (int) Math.floor(latitudeArcMinutes);

        return String.format("%s%s%s",
                             "LLG",
                             formatFiveDigits(longitudeArcMinutesIntegerShifted),
                             formatFiveDigits(latitudeArcMinutesInteger));
    }

    /**
     * The centre of the tile's cell: the tile holds whole arc minutes, longitude shifted into
     * 0–360 and five digits long, then latitude.
     */
    public static double latitude(String tile)
    {
        return (Integer.parseInt(tile.substring(8)) + 0.5) / 60;
    }

    public static double longitude(String tile)
    {
        // Decoding LLG2159203090 gives 21592.5 / 60 = 359.875, which is above 180 and so becomes
        // -0.125; the latitude is 3090.5 / 60 ≈ 51.5083.
        double longitude = (Integer.parseInt(tile.substring(3, 8)) + 0.5) / 60;
        return longitude > 180 ? longitude - 360 : longitude;
    }

}
