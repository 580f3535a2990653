/*
 * Feeds small XML property lists to PlistParser and checks the object tree it builds. The parse
 * helper wraps each body in the XML header and plist element, so tests give only the root dict or
 * array. Exactly one of rootDict and rootArray is set, following the root element's kind.
 * Integers, reals and true come out as Integer, Double and Boolean.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlistParserTest {

    /**
     * The body must be a single dict or array element, because it becomes the plist's only child.
     */
    private static PlistParser parse(String body) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\">" + body + "</plist>";
        return new PlistParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsNestedDictionariesAndArrays() {
        PlistParser plist = parse("<dict><key>name</key><string>Hiking</string><key>min</key><integer>5</integer>"
                + "<key>rain</key><true/><key>temp</key><real>21.5</real>"
                + "<key>months</key><array><string>May</string><dict><key>k</key><string>v</string></dict></array>"
                + "<key>after</key><string>x</string></dict>");
        Map<String, Object> root = plist.rootDict;
        assertNull(plist.rootArray);
        assertEquals("Hiking", root.get("name"));
        // An integer element comes out as an Integer, so it equals the int 5 and not 5L.
        assertEquals(5, root.get("min"));
        assertEquals(Boolean.TRUE, root.get("rain"));
        // A real element comes out as a Double.
        assertEquals(21.5, root.get("temp"));
        ArrayList<?> months = (ArrayList<?>) root.get("months");
        assertEquals("May", months.get(0));
        assertEquals("v", ((Map<?, ?>) months.get(1)).get("k"));
        // The key after the nested array and dict still lands in the root, so the parser returns
        // to the outer dict after nesting.
        assertEquals("x", root.get("after"));
    }

    @Test
    public void rootArrayHoldsStrings() {
        PlistParser plist = parse("<array><string>a</string><string>b</string></array>");
        // A root array leaves rootDict null, just as a root dict leaves rootArray null.
        assertNull(plist.rootDict);
        assertEquals(2, plist.rootArray.size());
    }

    @Test
    public void arraysHoldNumbersAndBooleans() {
        // Values of different kinds keep their order and their types inside one array.
        assertEquals(Arrays.asList(1, 2.5, true), parse("<array><integer>1</integer><real>2.5</real><true/></array>").rootArray);
        Map<String, Object> root = parse("<dict><key>days</key><array><integer>3</integer></array></dict>").rootDict;
        assertEquals(Arrays.asList(3), root.get("days"));
    }
}
