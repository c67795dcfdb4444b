/*
 * Stand-in for fbcore's FLog (React Native's logger): hands on to android.util.Log.
 */
package com.facebook.common.logging;

import android.util.Log;

public final class FLog {
    private FLog() {
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
