package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers over JsonObject and JsonElement trees. Getters return a default instead of failing when the
 * parent or member is missing.
 */
public final class JsonTreeUtils {

	/**
	 * Returns false when the parent is null, the member is absent or the member is a JsonNull value.
	 * The other getters follow the same rule, returning 0 for long and null otherwise.
	 */
	public static boolean getBoolean(JsonObject parent, String memberName) {
		boolean value = false;

		if (parent != null) {
			JsonElement element = parent.get(memberName);
			if (isPresent(element))
				value = element.getAsBoolean();
		}

		return value;
	}

	public static long getLong(JsonObject parent, String memberName) {
		long value = 0;

		if (parent != null) {
			JsonElement element = parent.get(memberName);
			if (isPresent(element))
				value = element.getAsLong();
		}

		return value;
	}

	public static String getString(JsonObject parent, String memberName) {
		String value = null;

		if (parent != null) {
			JsonElement element = parent.get(memberName);
			if (isPresent(element))
				value = element.getAsString();
		}

		return value;
	}

	public static JsonArray getArray(JsonObject parent, String memberName) {
		JsonArray value = null;

		if (parent != null) {
			JsonElement element = parent.get(memberName);
			if (isPresent(element))
				value = element.getAsJsonArray();
		}

		return value;
	}

	public static JsonObject getObject(JsonObject parent, String memberName) {
		JsonObject value = null;

		if (parent != null) {
			JsonElement element = parent.get(memberName);
			if (isPresent(element))
				value = element.getAsJsonObject();
		}

		return value;
	}

	public static JsonArray parseArray(String json) {
		JsonElement element = parseElement(json);
		if (element != null && element instanceof JsonArray)
			return element.getAsJsonArray();
		else
			return null;
	}

	public static JsonElement parseElement(String json) {
		JsonElement element = null;
		// Null or empty input returns null without creating a parser, so parseArray and
		// parseObject also return null for it.
		if (StringUtil.isNotEmpty(json)) {
			element = new JsonParser().parse(json);
		}
		return element;
	}

	public static JsonObject parseObject(String json) {
		JsonElement element = parseElement(json);
		if (element != null && element instanceof JsonObject)
			return element.getAsJsonObject();
		else
			return null;
	}

	public static Set<String> keySet(JsonObject tree) {
		// The keys go into a new set, so changing the result never changes the tree.
		Set<Map.Entry<String, JsonElement>> set = tree.entrySet();
		HashSet<String> keySet = new HashSet<String>(set.size());
		for (Map.Entry<String, JsonElement> entry : set) {
			keySet.add(entry.getKey());
		}
		return keySet;
	}

	public static Gson newSerializerFor(Class<?> type, Object adapter) {
		GsonBuilder b = new GsonBuilder();
		b.registerTypeAdapter(type, adapter);
		return b.create();
	}

	public static JsonElement serialize(Object item, Type type) {
		return new Gson().toJsonTree(item, type);
	}

	public static JsonElement serializeWith(final Object item,
			Class<?> adapterForType, Object adapter) {
		GsonBuilder b = new GsonBuilder();
		b.registerTypeAdapter(adapterForType, adapter);

		final Gson customGson = b.create();
		// A null item maps to JsonNull.INSTANCE because calling getClass() on null would throw.
		// Other items are serialized by their runtime class, not a declared type.
		return item == null ? JsonNull.INSTANCE :
						customGson.toJsonTree(item, item.getClass());
	}

	public static Object deserializeWith(String json, Class<?> type,
			Object adapter) {
		JsonElement element = parseElement(json);
		GsonBuilder b = new GsonBuilder();
		b.registerTypeAdapter(type, adapter);
		return b.create().fromJson(element, type);
	}

	/**
	 * Both null and any JsonNull instance count as absent.
	 */
	private static boolean isPresent(JsonElement jsonElement) {
		return jsonElement != null && !(jsonElement instanceof JsonNull);
	}

}
