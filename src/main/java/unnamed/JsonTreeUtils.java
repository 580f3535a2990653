package unnamed;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers over abg and abd trees. Getters return a default instead of failing when the
 * parent or member is missing.
 */
public final class JsonTreeUtils {

	/**
	 * Returns false when the parent is null, the member is absent or the member is an abf value.
	 * The other getters follow the same rule, returning 0 for long and null otherwise.
	 */
	public static boolean getBoolean(abg parent, String memberName) {
		boolean value = false;

		if (parent != null) {
			abd element = parent.c(memberName);
			if (isPresent(element))
				value = element.g();
		}

		return value;
	}

	public static long getLong(abg parent, String memberName) {
		long value = 0;

		if (parent != null) {
			abd element = parent.c(memberName);
			if (isPresent(element))
				value = element.e();
		}

		return value;
	}

	public static String getString(abg parent, String memberName) {
		String value = null;

		if (parent != null) {
			abd element = parent.c(memberName);
			if (isPresent(element))
				value = element.c();
		}

		return value;
	}

	public static aba getArray(abg parent, String memberName) {
		aba value = null;

		if (parent != null) {
			abd element = parent.c(memberName);
			if (isPresent(element))
				value = element.i();
		}

		return value;
	}

	public static abg getObject(abg parent, String memberName) {
		abg value = null;

		if (parent != null) {
			abd element = parent.c(memberName);
			if (isPresent(element))
				value = element.h();
		}

		return value;
	}

	public static aba parseArray(String json) {
		abd element = parseElement(json);
		if (element != null && element instanceof aba)
			return element.i();
		else
			return null;
	}

	public static abd parseElement(String json) {
		abd element = null;
		// Null or empty input returns null without creating a parser, so parseArray and
		// parseObject also return null for it.
		if (StringUtil.isNotEmpty(json)) {
			abi parser = new abi();
			element = parser.a(json);
		}
		return element;
	}

	public static abg parseObject(String json) {
		abd element = parseElement(json);
		if (element != null && element instanceof abg)
			return element.h();
		else
			return null;
	}

	public static Set<String> keySet(abg tree) {
		// The keys go into a new set, so changing the result never changes the tree.
		Set<Map.Entry<String, abd>> set = tree.a.entrySet();
		HashSet<String> keySet = new HashSet<String>(set.size());
		for (Map.Entry<String, abd> entry : set) {
			keySet.add(entry.getKey());
		}
		return keySet;
	}

	public static aas newSerializerFor(Class<?> type, Object adapter) {
		aay b = new aay();
		b.a(type, adapter);
		aas gson = b.a();
		return gson;
	}

	public static abd serialize(Object item, Type type) {
		aas gson = new aas();
		abd element = gson.a(item, type);
		return element;
	}

	public static abd serializeWith(final Object item,
			Class<?> adapterForType, Object adapter) {
		aay b = new aay();
		b.a(adapterForType, adapter);

		final aas customGson = b.a();
		// A null item maps to abf.a because calling getClass() on null would throw. Other items
		// are serialized by their runtime class, not a declared type.
		abd serializedItem =
				item == null ? abf.a :
						customGson.a(item, item.getClass());

		return serializedItem;
	}

	public static Object deserializeWith(String json, Class<?> type,
			Object adapter) {
		abd element = parseElement(json);
		aay b = new aay();
		b.a(type, adapter);
		Object object = b.a().a(element, type);
		return object;
	}

	/**
	 * Both null and any abf instance count as absent.
	 */
	private static boolean isPresent(abd jsonElement) {
		return jsonElement != null && !(jsonElement instanceof abf);
	}

}
