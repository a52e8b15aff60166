/*
 * Thin wrappers over android.util.Log that log only while the shared static isDebug is true.
 */
package com.pelteria.util;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
    public static boolean isDebug = true;

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text null, which Log would otherwise
        // reject.
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        if (isDebug) Log.w(tag, tr);
    }
}
