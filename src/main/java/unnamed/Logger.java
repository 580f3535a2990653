/*
 * Shared Logger whose static methods all have empty bodies. Calls to it compile and run but
 * produce no output and have no side effects.
 */
package unnamed;

/**
 * Log points. The calls carry no message, so there is nothing to log.
 */
public final class Logger {

    /**
     * Single instance created eagerly and returned by getInstance. None of the static methods use
     * it.
     */
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public static void log() {
    }

    public static void debug() {
    }

    public static void trace() {
    }

    public static void verbose() {
    }

    public static void warn() {
    }

    public static void error() {
    }

    public static void begin() {
    }

    public static void end() {
    }

    public static void logLogin() {
    }

    public static void flush() {
    }
}
