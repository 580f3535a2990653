package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsStore
{

    /**
     * Only the first call takes effect. Every other method needs it to have run.
     */
    @SuppressLint("CommitPrefEdits")
    public static void init(Context context) {
        if (prefs == null)
        {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            edit = prefs.edit();
        }
    }

    static void apply()
    {
        edit.apply();
    }

    static void remove(String username)
    {
        edit.remove(username);
    }

    static boolean contains(String key)
    {
        return prefs.contains(key);
    }

    static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    static String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * The value comes first and the key second. Writes stay pending on the shared editor until
     * apply().
     */
    static void putString(String data, String key)
    {
        edit.putString(key, data);
    }

    static SharedPreferences.Editor edit;
    static SharedPreferences prefs = null;

}
