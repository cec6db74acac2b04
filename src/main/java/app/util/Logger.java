/*
 * Wraps android.util.Log so each call takes a LogTag holding the tag string. The level methods log
 * at every build setting, since none of them checks isDebugEnabled.
 */
package app.util;

import android.util.Log;

/**
 * Log output of the SDK, one tag per class. Every call goes to android.util.Log.
 */
public class Logger {

    public static class LogTag {
        public final String name;

        public LogTag(String name) {
            this.name = name;
        }
    }

    /** The SDK runs as a release build: no verbose dumps. */
    public static boolean isDebugEnabled() {
        return false;
    }

    public static boolean isRelease() {
        return true;
    }

    public static void verbose(LogTag tag, String msg) {
        // String.valueOf turns a null message into the text "null", so a null message is still
        // logged rather than passed on as null.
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
