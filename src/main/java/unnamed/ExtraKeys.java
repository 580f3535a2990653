/*
 * Builds package-prefixed names for extras and actions, and sends local broadcasts whose action is
 * such a name.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.valteno.android.common.application.WDTBaseApplication;

/**
 * Names of intent extras and local broadcast actions, all under the app's package.
 */
public final class ExtraKeys {

    /**
     * For example, key("x") gives "com.renvolin.android.islikely.x"; receivers must register for
     * this prefixed name.
     */
    public static String key(String name) {
        return "com.renvolin.android.islikely." + name;
    }

    /** Tells the app's own receivers that the named event happened. */
    public static void logEvent(String name) {
        LocalBroadcastManager.getInstance(WDTBaseApplication.getInstance()).sendBroadcast(new Intent(key(name)));
    }
}
