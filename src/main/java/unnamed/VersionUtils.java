package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;

/**
 * Platform version checks.
 *
 */
@SuppressLint("NewApi") 
public final class VersionUtils {

	/**
	 * Tells if the platform is Jelly Bean 4.1 or later.
	 *
	 * @return True if the API level is 16 or higher.
	 */
	public static boolean isJellyBeanOrLater() {
		// The check uses >=, so API level 16 itself returns true.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

}
