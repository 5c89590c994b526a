/* Stand-in for the ZZ SDK's string helper (not the real library). */
package com.zz.sdk.framework.utils;

public class StringUtils {
    /** String.valueOf, or "" for null. */
    public static String toString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** The value truncated to int, or defaultValue for NaN or infinity. */
    public static int floatToInt(float value, int defaultValue) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return defaultValue;
        }
        return (int) value;
    }
}
