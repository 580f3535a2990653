/*
 * Gson type token for HashMap<String, Object>, used where a generic map must be deserialized.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Type token for maps of names to values.
 */
final class MapTypeToken extends TypeToken<HashMap<String, Object>> {

    MapTypeToken() {
    }
}
