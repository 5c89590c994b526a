/* Stand-in for the ZZ SDK's statistics helper (not the real library): formats click coordinates for logging. */
package com.zz.sdk.core.common.statistics;

import java.util.Map;

public class StatisticsUtils {
    /** "KEY:value,KEY:value" in map order; "" for null. */
    public static String getOutputCoordinatesInfo(Map<String, Integer> coordinates) {
        if (coordinates == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : coordinates.entrySet()) {
            if (sb.length() > 0) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.toString();
    }
}
