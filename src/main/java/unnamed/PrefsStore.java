/*
 * Static access to the app's default SharedPreferences. Reads go to the stored values. Writes are
 * staged on one shared Editor and persist, and show up in reads, only after apply(). init must run
 * first, since both fields start null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class PrefsStore
{

    @SuppressLint("CommitPrefEdits")
    public static void init(Context context) {
        // Only the first call has any effect; later calls keep the original preferences and
        // editor, whatever context they pass.
        if (prefs == null)
        {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            edit = prefs.edit();
        }
    }

    public static void apply()
    {
        // Applies every change staged by any caller since the last apply; the disk write happens
        // asynchronously.
        edit.apply();
    }

    public static void remove(String key)
    {
        edit.remove(key);
    }

    public static boolean contains(String key)
    {
        return prefs.contains(key);
    }

    /**
     * A missing key reads as false here, and as null, 0f or 0 in the other typed getters.
     */
    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * The setters take the value first and the key second, the reverse of the Editor methods.
     */
    public static void putString(String value, String key)
    {
        edit.putString(key, value);
    }

    public static void putBoolean(boolean value, String key) {
        edit.putBoolean(key, value);
    }

    public static float getFloat(String key) {
        return prefs.getFloat(key, 0f);
    }

    public static void putFloat(float value, String key) {
        edit.putFloat(key, value);
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static void putInt(int value, String key) {
        edit.putInt(key, value);
    }

    /**
     * Lists, maps and JSON trees are kept as JSON text.
     */
    public static void save(Object value, String key) {
        putString(new Gson().toJson(value), key);
    }

    public static String[] getStringArray(String key) {
        String json = getString(key);
        return json == null ? null : new Gson().fromJson(json, String[].class);
    }

    /**
     * Never null: an absent key gives an empty map.
     */
    public static HashMap<String, Object> getMap(String key) {
        String json = getString(key);
        // Gson returns generic types here, so a stored integer 3 comes back as the Double 3.0, and
        // nested objects come back as maps rather than their saved classes.
        HashMap<String, Object> map = json == null ? null
                : new Gson().<HashMap<String, Object>>fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
        return map == null ? new HashMap<String, Object>() : map;
    }

    public static void putMap(HashMap<String, Object> map, String key) {
        save(map, key);
    }

    public static JsonObject getJsonObject(String key) {
        return JsonTreeUtils.parseObject(getString(key));
    }

    static SharedPreferences.Editor edit;
    static SharedPreferences prefs = null;

}
