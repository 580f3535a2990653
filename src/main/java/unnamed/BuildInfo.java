/*
 * Holds a fixed release date and reports a non-debug build.
 */
package unnamed;

import java.util.Date;
import java.util.GregorianCalendar;

public final class BuildInfo {
   /**
    * GregorianCalendar months are zero-based, hence the minus one.
    */
   public static final Date releaseDate = (new GregorianCalendar(2014, 5 - 1, 9)).getTime();

   public static boolean isDebug() {
      return false;
   }
}
