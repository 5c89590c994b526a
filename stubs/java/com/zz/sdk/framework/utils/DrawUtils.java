/* Stand-in for the ZZ SDK's drawing helper (not the real library): dp to px. */
package com.zz.sdk.framework.utils;

import android.content.Context;

public class DrawUtils {
    public static int calculateWidth(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
