/* Stand-in for the ZZ SDK's log helper (not the real library): writes to android.util.Log. */
package com.zz.sdk.framework.utils;

import android.util.Log;

public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        if (t != null) {
            Log.w("LogUtils", Log.getStackTraceString(t));
        }
    }
}
