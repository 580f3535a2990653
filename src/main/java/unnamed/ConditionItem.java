/*
 * A LinkedHashMap that keeps its insertion order, and a converter that turns parsed maps into
 * ConditionItems all the way down.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One activity's settings, or one of its conditions: a map whose nested maps are ConditionItems
 * too, so the editors can change them in place.
 */
public class ConditionItem<K, V> extends LinkedHashMap<K, V> {

    /**
     * Copies a parsed map (from the plist or from saved JSON), turning nested maps into
     * ConditionItems and whole numbers into their text, as the readers parse them.
     */
    public static ConditionItem<String, Object> from(Map<?, ?> map) {
        ConditionItem<String, Object> item = new ConditionItem<String, Object>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            // Keys become strings through String.valueOf, so a null key is stored as "null".
            item.put(String.valueOf(e.getKey()), convert(e.getValue()));
        }
        return item;
    }

    private static Object convert(Object value) {
        if (value instanceof Map) {
            // Nested maps become ConditionItems too, which is what allows readers to cast them, as
            // judgeHour does with idealTime.
            return from((Map<?, ?>) value);
        }
        if (value instanceof List) {
            // Lists are copied item by item, so the maps inside idealConditions are converted as
            // well.
            ArrayList<Object> list = new ArrayList<Object>();
            for (Object o : (List<?>) value) {
                list.add(convert(o));
            }
            return list;
        }
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            // A whole Double such as 65.0 becomes "65", so readers that call Integer.parseInt on
            // toString, such as the idealTime check, accept it. A value such as 2.5 stays a
            // Double.
            return String.valueOf(((Double) value).longValue());
        }
        return value;
    }
}
