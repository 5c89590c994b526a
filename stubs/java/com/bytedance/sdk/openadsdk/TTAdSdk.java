/* Plain stand-in for the Pangle (穿山甲) ad SDK entry point: ads are not rebuilt here; loads answer with a placeholder 广告 view. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
