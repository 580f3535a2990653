/*
 * Static helpers for date arithmetic, parsing and formatting, working in the default time zone.
 * The minute-calendar helpers drop seconds and milliseconds. isSameDayMillis builds on
 * toMinuteCalendar and isSameDay. parseTime24h parses with the shared 24-hour format and prints
 * with the shared 12-hour one. formatTime post-processes the output of Android Time.format for
 * letter case, leading zeros and the zone abbreviation.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public final class TimeUtils {
    public static int millisPerSecond = 1000;
    public static int millisPerMinute = millisPerSecond * 60;
    public static int millisPerHour = millisPerMinute * 60;
    /**
     * 86,400,000 ms, which still fits in an int.
     */
    public static int millisPerDay = millisPerHour * 24;

    private static SimpleDateFormat time12hFormat = new SimpleDateFormat("h:mm a");
    private static SimpleDateFormat time24hFormat = new SimpleDateFormat("HH:mm");

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static Date addToDate(Date date, int field, int value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, value);
        return calendar.getTime();
    }

    public static long addOneHour(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.HOUR, 1);

        return calendar.getTimeInMillis();
    }

    public static long millisBetween(Calendar dateStart, Calendar dateEnd) {
        // The result is negative when dateEnd is before dateStart.
        return (dateEnd.getTimeInMillis() - dateStart.getTimeInMillis());
    }

    public static Date parseDate(String dateString, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
        // Parsing starts at the first character, and this ParsePosition form returns null instead
        // of throwing when the text does not match.
        return f.parse(dateString, new ParsePosition(0));
    }

    public static Date parseDate(String dateString, SimpleDateFormat format) {
        return format.parse(dateString, new ParsePosition(0));
    }

    public static String formatTime(long timeInMillis, String timeFormat) {
        String format = timeFormat;
        // %Z is swapped for a placeholder and filled with the zone abbreviation after formatting.
        String hackToken = "*Z*";
        boolean includeTimeZoneAbbrev = false;
        if (timeFormat.contains("%Z")) {
            // Time zone abbreviation requested.
            includeTimeZoneAbbrev = true;
            // The placeholder stops Time.format from expanding %Z itself.
            format = format.replace("%Z", hackToken);
        }

        Time time = new Time();
        time.set(timeInMillis);
        format = time.format(format);

        // Uppercasing runs only when %p was requested, and only touches am or pm that follow a
        // space.
        if (timeFormat.contains("%p") && format.contains(" am")) {
            format = format.replace(" am", " AM"); // Fix AM/PM designator to capital letters.
        }
        if (timeFormat.contains("%p") && format.contains(" pm")) {
            format = format.replace(" pm", " PM"); // Fix AM/PM designator to capital letters.
        }

        if (format.startsWith("0")) {
            // Only one leading zero is removed, so "09:05 AM" becomes "9:05 AM".
            format = format.substring(1); // strip off the leading 0
        }

        if (includeTimeZoneAbbrev) {
            // Replace the placeholder with the actual time zone abbreviation.
            SimpleDateFormat sdf = new SimpleDateFormat("zzz", Locale.US); // zzz: the zone abbreviation
            Date currentTime = new Date();
            // The abbreviation is taken for the current moment rather than for timeInMillis.
            String timeZoneAbbrev = sdf.format(currentTime);
            format = format.replace(hackToken, timeZoneAbbrev);
        }

        // Drop leading zeros after slashes.
        format = format.replaceAll("/0", "/");
        // Both zero strips have now been applied, so "03/07" first became "3/07" and then "3/7".
        return format;
    }

    public static GregorianCalendar toMinuteCalendar(Date date) {
        Calendar cal = Calendar.getInstance(); // Only used for its fields and time zone.
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Seconds and milliseconds are dropped, e.g. 10:15:42.300 becomes 10:15:00.000.
        // Just go to minutes accuracy.
        GregorianCalendar gcal = new GregorianCalendar(year, month, day, hour, minute);
        // Calendar.getInstance uses the default zone, so this sets the same zone the fields were
        // read in.
        gcal.setTimeZone(cal.getTimeZone());
        return gcal;
    }

    public static Date toDate(Calendar cal) {
        long millis = cal.getTimeInMillis();
        return new Date(millis);
    }

    public static long toMillis(Calendar cal) {
        return cal.getTimeInMillis();
    }

    public static GregorianCalendar addMillis(GregorianCalendar cal, long millisToAddOrSubtract) {
        // Works on a clone, so the caller's calendar is unchanged, and a negative amount moves the
        // time back.
        GregorianCalendar calNew = (GregorianCalendar) cal.clone();
        calNew.setTimeInMillis(calNew.getTimeInMillis() + millisToAddOrSubtract);
        return calNew;
    }

    public static boolean isSameDayMillis(long firstDateMillis, long secondDateMillis) {
        Date date1 = new Date(firstDateMillis);
        Date date2 = new Date(secondDateMillis);
        // Both instants are converted in the default time zone, so the comparison is on local
        // dates.
        return isSameDay(TimeUtils.toMinuteCalendar(date1), TimeUtils.toMinuteCalendar(date2));
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean isSameDay = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        // Fields are read in each calendar's own zone, so calendars in different zones are
        // compared by their local dates.
        return isSameYear && isSameMonth && isSameDay;
    }

    public static String formatAmPm(Calendar cal) {
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        String ampm = " AM";
        if (hour >= 12) {
            ampm = " PM";
        }
        // For example, hour 0 gives "12:05 AM", hour 12 gives "12:05 PM" and hour 13 gives "1:05
        // PM".
        if (hour == 0) {
            hour = 12;
        }
        if (hour > 12) {
            hour -= 12;
        }
        String h = Integer.toString(hour);
        int minute = cal.get(Calendar.MINUTE);
        // Minutes are padded to two digits, but hours are not.
        String m = String.format(Locale.US, "%02d", minute);
        return h + ":" + m + ampm;
    }

    public static GregorianCalendar copyToMinuteCalendar(Calendar sourceCal) {
        int year = sourceCal.get(Calendar.YEAR);
        int month = sourceCal.get(Calendar.MONTH);
        int day = sourceCal.get(Calendar.DAY_OF_MONTH);
        int hour = sourceCal.get(Calendar.HOUR_OF_DAY);
        int minute = sourceCal.get(Calendar.MINUTE);
        // Year through minute are copied, seconds and milliseconds become zero, and the source's
        // zone is applied afterward.
        // Just copy to the minutes.
        GregorianCalendar gcal = new GregorianCalendar(year, month, day, hour, minute);
        gcal.setTimeZone(sourceCal.getTimeZone());
        return gcal;
    }

    public static String parseTime24h(String aTime) {
        // aTime must match HH:mm, so "14:05" gives "2:05 PM".
        Date date = TimeUtils.parseDate(aTime, time24hFormat);

        return time12hFormat.format(date);
    }
}
