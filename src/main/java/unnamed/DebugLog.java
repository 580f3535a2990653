/*
 * No-op trace hooks: every method takes no arguments and does nothing, so calling them has no
 * effect.
 */
package unnamed;

/**
 * Debug trace points. The calls carry no message, so there is nothing to log.
 */
public final class DebugLog {

    public static void log() {
    }

    public static void debug() {
    }

    public static void trace() {
    }

    public static void logError() {
    }

    public static void logDelete() {
    }
}
