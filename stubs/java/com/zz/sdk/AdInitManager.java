/* Plain stand-in for the ZZ ad SDK's initialiser: ads are not rebuilt here, so init() does nothing. */
package com.zz.sdk;

import android.content.Context;

public class AdInitManager {
    private static final AdInitManager INSTANCE = new AdInitManager();

    public static AdInitManager getInstance(Context context) {
        return INSTANCE;
    }

    public void init() {
    }
}
