// Stand-in for the Smaato SOMA SDK (vendor SDK, not available): the SDK's log level.
package com.smaato.soma.debug;

public final class Debugger {
    private static int debugMode = 0;

    public static void setDebugMode(int mode) {
        debugMode = mode;
    }
}
