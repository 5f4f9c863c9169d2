package com.brisato.common;

import android.util.Log;

/**
 * Use this class to log for debug purpose. In order to enable logs, please
 * specify in brisato.properties file to set {@code is_debug} to {@code true}. By
 * default the setting is {@code false}.
 */
public final class Logger {

    /** Log debug indicator. */
    public static boolean debugEnabled = false;

    /**
     * Error level logging.
     *
     * @param tag the module log tag
     * @param msg the log message
     */
    public static void error(String tag, String msg) {
        // Every level is gated by the single debugEnabled flag, which AppConfig sets from
        // is_debug; nothing is logged before that runs.
        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * Info level logging.
     *
     * @param tag the module log tag
     * @param msg the log message
     */
    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * Warning level logging.
     *
     * @param tag the module log tag
     * @param msg the log message
     */
    public static void warn(String tag, String msg) {
        if (debugEnabled) {
            Log.w(tag, msg);
        }
    }

    /**
     * Debug level logging.
     *
     * @param tag the module log tag
     * @param msg the log message
     */
    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * Verbose level logging.
     *
     * @param tag the module log tag
     * @param msg the log message
     */
    public static void verbose(String tag, String msg) {
        if (debugEnabled) {
            Log.v(tag, msg);
        }
    }
}
