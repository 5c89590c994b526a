/* Stand-in for the ZZ SDK's request-parameter helper (not the real library): device ids from the platform, "" when a permission is missing or a call fails. */
package com.zz.sdk.core.common.http;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class ZZHttpParameUtils {

    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? "" : nonNull(tm.getDeviceId());
        } catch (Throwable t) {
            return "";
        }
    }

    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? "" : nonNull(tm.getSubscriberId());
        } catch (Throwable t) {
            return "";
        }
    }

    @SuppressWarnings("HardwareIds")
    public static String getMId(Context context) {
        try {
            return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getAppId(Context context) {
        try {
            return nonNull(context.getPackageName());
        } catch (Throwable t) {
            return "";
        }
    }

    /** The TelephonyManager, or null without READ_PHONE_STATE. */
    private static TelephonyManager telephony(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
