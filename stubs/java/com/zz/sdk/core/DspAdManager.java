/* Plain stand-in for the ZZ ad SDK's ad manager: nothing is reported; clickAd is a no-op. */
package com.zz.sdk.core;

import com.zz.sdk.core.common.dsp.ZZAdEntity;

import java.util.Map;

public class DspAdManager {
    private static final DspAdManager INSTANCE = new DspAdManager();

    public boolean canUpload = true;

    public static DspAdManager getInstance() {
        return INSTANCE;
    }

    public static void clickAd(ZZAdEntity entity, Map<String, Integer> clickCoordinates) {
    }
}
