// Stand-in for the speech SDK's logger (its own obfuscated name): the messages go to the Android log.
package com.nuance.nmdp.speechkit.recognitionresult;

import android.util.Log;

public final class b {
    public static void a(Object source, String message) {
        Log.d(String.valueOf(source), message);
    }

    public static void a(Object source, String message, Throwable error) {
        Log.e(String.valueOf(source), message, error);
    }

    public static void c(Object source, String message) {
        Log.w(String.valueOf(source), message);
    }
}
