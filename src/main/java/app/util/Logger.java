package app.util;

import android.util.Log;

/**
 * Log output of the SDK, one tag per class. Every call goes to android.util.Log.
 */
public class Logger {

    /** Set by the host to get verbose output; off in release. */
    public static boolean debugEnabled = false;

    public static class LogTag {
        public final String name;

        public LogTag(String name) {
            this.name = name;
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isRelease() {
        return !debugEnabled;
    }

    public static void verbose(LogTag tag, String msg) {
        Log.v(tag.name, String.valueOf(msg));
    }

    public static void debug(LogTag tag, String msg) {
        Log.d(tag.name, String.valueOf(msg));
    }

    public static void info(LogTag tag, String msg) {
        Log.i(tag.name, String.valueOf(msg));
    }

    public static void error(LogTag tag, String msg) {
        Log.e(tag.name, String.valueOf(msg));
    }
}
