/*
 * Checks TimeUtils on fixed local calendar times: twelve-hour formatting, same-day comparison
 * across midnight, truncation to the minute, and the strftime-style codes that formatTime takes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void formatsTwelveHourTimes() {
        // Hour 0 shows as 12 in twelve-hour form, so 00:05 is 12:05 AM; GregorianCalendar months
        // count from 0, so 11 is the twelfth month.
        assertEquals("12:05 AM", TimeUtils.formatAmPm(new GregorianCalendar(2026, 11, 15, 0, 5)));
        assertEquals("1:07 PM", TimeUtils.formatAmPm(new GregorianCalendar(2026, 11, 15, 13, 7)));
        // A 24-hour string parses to the same form as a calendar, with 14 becoming 2 PM.
        assertEquals("2:30 PM", TimeUtils.parseTime24h("14:30"));
    }

    @Test
    public void comparesDaysAndDropsSeconds() {
        long morning = new GregorianCalendar(2026, 11, 15, 0, 1).getTimeInMillis();
        long night = new GregorianCalendar(2026, 11, 15, 23, 59, 30).getTimeInMillis();
        assertTrue(TimeUtils.isSameDayMillis(morning, night));
        // One hour after 23:59:30 is 00:59:30 of the next day, so the two times no longer share a
        // day.
        assertFalse(TimeUtils.isSameDayMillis(morning, TimeUtils.addOneHour(night)));
        GregorianCalendar minute = TimeUtils.toMinuteCalendar(new java.util.Date(night));
        // Truncating 23:59:30 to its minute removes the 30 seconds, that is 30000 ms.
        assertEquals(night - 30000, minute.getTimeInMillis());
    }

    @Test
    public void formatTimeUsesStrftimeCodes() {
        long millis = new GregorianCalendar(2026, 0, 5, 9, 4).getTimeInMillis();
        // The expected strings have no leading zeros, so %H gives 9 and %m gives 1 for this time.
        assertEquals("9:04", TimeUtils.formatTime(millis, "%H:%M"));
        assertEquals("1/5/26", TimeUtils.formatTime(millis, "%m/%d/%y"));
    }
}
