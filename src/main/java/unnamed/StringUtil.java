/*
 * Thin wrappers over TextUtils.isEmpty. isEmpty and isNullOrEmpty behave the same: true for null
 * or a zero-length string, while a string of spaces counts as non-empty.
 */
package unnamed;

import android.text.TextUtils;

public final class StringUtil {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }
}
