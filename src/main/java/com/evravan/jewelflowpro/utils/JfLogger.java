/*
 * Forwards to Log.d only when BuildConfig.DEBUG is true; String.valueOf turns a null message into
 * "null".
 */
package com.evravan.jewelflowpro.utils;

import android.util.Log;

import com.evravan.jewelflowpro.BuildConfig;

/**
 * Debug logging that is silent in release builds.
 */
public final class JfLogger {
    private JfLogger() {
    }

    public static void logD(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
