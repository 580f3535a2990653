package unnamed;

import java.util.Iterator;
import java.util.Set;

public final class JsonUtils {

    public static String getString(abg node, String member) {

        String s = null;

        if (node != null) {
            abd element = node.c(member);
            if (isPresent(element)) {
                s = element.c();
            }
        }

        return s;
    }

    static aba getArray(abg node, String member) {
        aba array = null;

        if (node != null) {
            abd element = node.c(member);
            if (isPresent(element)) {
                array = element.i();
            }
        }

        return array;
    }

    public static abg copyObject(abg node) {
        return node == null ? null: parseObject(node.toString());
    }

    static abd parseElement(String data) {
        abd element = null;
        if (PushUtils.isPresent(data)) {
            element = new abi().a(data);
        }

        return element;
    }

    static abg parseObject(String data) {
        abd e = parseElement(data);

        return e != null && e instanceof abg ? e.h() : null;
    }

    static abg parseObject(byte[] data) {
        return parseObject(new String(data));
    }

    static aba toJsonArray(Set<String> data) {
        Iterator<String> i = data.iterator();
        aba array = new aba();

        while (i.hasNext()) {
            array.a(parseElement((String) i.next()));
        }

        return array;
    }

    private static boolean isPresent(abd element) {
        return element != null && !(element instanceof abf);
    }

}
