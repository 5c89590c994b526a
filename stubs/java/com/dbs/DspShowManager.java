/* Stand-in for the com.dbs ad helper library's show counter (not the real library): counts app opens per day and splash shows in SharedPreferences. */
package com.dbs;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DspShowManager {
    private static DspShowManager instance;
    private final SharedPreferences prefs;

    private DspShowManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("dbs_dsp_show", Context.MODE_PRIVATE);
    }

    public static synchronized DspShowManager getInstance(Context context) {
        if (instance == null) {
            instance = new DspShowManager(context);
        }
        return instance;
    }

    /** Adds one to today's open count (key "day_open_yyyyMMdd"). */
    public void addDayOpen() {
        increment("day_open_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    public void addSplashCount() {
        increment("splash_count");
    }

    private synchronized void increment(String key) {
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
