/*
 * Checks the null-tolerant JSON getters and parsers against one fixed tree holding a string, a
 * boolean, a number, a JSON null, an array and a nested object. Missing members, JSON nulls and a
 * null tree must all give the type's default instead of throwing. BooleanAdapter must read back
 * what it writes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonTreeUtilsTest {

    /**
     * Built as a field, so every test method gets a freshly parsed copy.
     */
    private final JsonObject tree = JsonTreeUtils.parseObject(
            "{\"name\":\"Park\",\"on\":true,\"time\":1400,\"gone\":null,\"list\":[1,2],\"child\":{\"a\":\"b\"}}");

    @Test
    public void gettersReadPresentMembers() {
        assertEquals("Park", JsonTreeUtils.getString(tree, "name"));
        assertTrue(JsonTreeUtils.getBoolean(tree, "on"));
        assertEquals(1400L, JsonTreeUtils.getLong(tree, "time"));
        assertEquals(2, JsonTreeUtils.getArray(tree, "list").size());
        // The nested object returned by JsonTreeUtils is also readable through JsonUtils.
        assertEquals("b", JsonUtils.getString(JsonTreeUtils.getObject(tree, "child"), "a"));
    }

    @Test
    public void gettersGiveDefaultsForMissingOrNullMembers() {
        // A member holding JSON null counts as absent, the same as a missing key on the next line.
        assertNull(JsonTreeUtils.getString(tree, "gone"));
        assertNull(JsonTreeUtils.getString(tree, "absent"));
        assertFalse(JsonTreeUtils.getBoolean(tree, "gone"));
        // A null tree gives the default 0 rather than a NullPointerException.
        assertEquals(0L, JsonTreeUtils.getLong(null, "time"));
        assertNull(JsonTreeUtils.getArray(tree, "absent"));
        assertNull(JsonUtils.getString(tree, "gone"));
        assertNull(JsonUtils.getString(null, "name"));
    }

    @Test
    public void booleanAdapterWritesLiteralsItReadsBack() throws Exception {
        BooleanAdapter adapter = new BooleanAdapter();
        assertEquals("true", adapter.toJson(Boolean.TRUE));
        assertEquals(Boolean.FALSE, adapter.fromJson(adapter.toJson(Boolean.FALSE)));
        // A null Boolean is written as the JSON literal null.
        assertEquals("null", adapter.toJson(null));
    }

    @Test
    public void parsingNonObjectsGivesNull() {
        // Parsing text of the wrong kind returns null rather than throwing: an array to
        // parseObject, an object to parseArray.
        assertNull(JsonTreeUtils.parseObject("[1]"));
        assertNull(JsonTreeUtils.parseArray("{}"));
        assertEquals(1, JsonTreeUtils.keySet(JsonTreeUtils.getObject(tree, "child")).size());
    }
}
