/* Stand-in for the com.dbs ad helper library's preference helper (not the real library): int values in SharedPreferences. */
package com.dbs;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareprefereUtil {
    private static ShareprefereUtil instance;
    private final SharedPreferences prefs;

    private ShareprefereUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("dbs_share_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized ShareprefereUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ShareprefereUtil(context);
        }
        return instance;
    }

    public int getData(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void saveData(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
