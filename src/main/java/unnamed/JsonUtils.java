/*
 * Null-tolerant helpers over Gson: readers return null for a missing node, an absent member or
 * JSON null, and the object parsers return null for empty or non-object text rather than throwing.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.Set;

public final class JsonUtils {

    public static String getString(JsonObject node, String member) {

        String s = null;

        if (node != null) {
            JsonElement element = node.get(member);
            if (isPresent(element)) {
                // getAsString is Gson's conversion, so a number or boolean member comes back as
                // its text, while an object member throws rather than giving null.
                s = element.getAsString();
            }
        }

        return s;
    }

    static JsonArray getArray(JsonObject node, String member) {
        JsonArray array = null;

        if (node != null) {
            JsonElement element = node.get(member);
            if (isPresent(element)) {
                // A present member that is not an array throws from getAsJsonArray instead of
                // yielding null.
                array = element.getAsJsonArray();
            }
        }

        return array;
    }

    public static JsonObject copyObject(JsonObject node) {
        // Copies by serialising and reparsing, so the result shares no nested elements with the
        // input.
        return node == null ? null: parseObject(node.toString());
    }

    static JsonElement parseElement(String data) {
        JsonElement element = null;
        // Text that PushUtils.isPresent rejects is not parsed and yields null.
        if (PushUtils.isPresent(data)) {
            element = new JsonParser().parse(data);
        }

        return element;
    }

    static JsonObject parseObject(String data) {
        JsonElement e;
        try {
            e = parseElement(data);
        } catch (JsonParseException notJson) {
            // A body that is not JSON at all gives no object, as an empty one does.
            e = null;
        }

        // Valid JSON that is an array, string or number also yields null here.
        return e != null && e instanceof JsonObject ? e.getAsJsonObject() : null;
    }

    static JsonObject parseObject(byte[] data) {
        // Decodes the bytes with the platform default charset.
        return parseObject(new String(data));
    }

    static JsonArray toJsonArray(Set<String> data) {
        Iterator<String> i = data.iterator();
        JsonArray array = new JsonArray();

        while (i.hasNext()) {
            // Each entry is parsed as JSON text rather than added as a string value; malformed
            // text throws JsonParseException because nothing here catches it.
            array.add(parseElement(i.next()));
        }

        return array;
    }

    private static boolean isPresent(JsonElement element) {
        return element != null && !(element instanceof JsonNull);
    }

}
