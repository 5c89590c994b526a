/* Stand-in for the com.dbs ad helper library's Logger (not the real library): writes to android.util.Log. */
package com.dbs;

import android.util.Log;

public class Logger {
    public static boolean DEBUG = true;
    private static final String TAG = "Logger";

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
