// Stand-in for Google Analytics v2: its log, which writes nothing here.
package com.google.analytics.tracking.android;

public class Log {

    public static void a() {
    }
}
