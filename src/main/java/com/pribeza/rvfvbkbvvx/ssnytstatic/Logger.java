/*
 * Thin wrappers over android.util.Log that put every SDK message under the tag "SDK" at the
 * matching level.
 */
package com.pribeza.rvfvbkbvvx.ssnytstatic;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class Logger {
    private static final String TAG = "SDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * log writes at verbose level.
     */
    public static void log(String msg) {
        Log.v(TAG, msg);
    }
}
