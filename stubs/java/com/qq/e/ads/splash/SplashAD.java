/* Plain stand-in for the Tencent GDT ad SDK's splash ad: ads are not rebuilt here; on the main thread it adds a TextView showing 广告 to the container and reports it presented and exposed. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {

    public SplashAD(final Activity activity, final ViewGroup container, String appId, String posId,
                    final SplashADListener listener, int fetchDelayMs) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    TextView ad = new TextView(activity);
                    ad.setText("广告");
                    container.addView(ad);
                }
                if (listener != null) {
                    listener.onADPresent();
                    listener.onADExposure();
                }
            }
        });
    }
}
