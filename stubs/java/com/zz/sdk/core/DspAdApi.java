/* Plain stand-in for the ZZ ad SDK's ad API: ads are not rebuilt here; showAd puts a placeholder TextView (广告) in the container and answers onSuccess on the main thread. */
package com.zz.sdk.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zz.sdk.core.common.dsp.ZZAdEntity;

import java.util.concurrent.atomic.AtomicInteger;

public class DspAdApi {

    public interface ICallback {
        void onSuccess(String adSlotToken, Bundle data);

        void onFail(String adSlotToken, Bundle data);
    }

    private static final AtomicInteger TOKENS = new AtomicInteger();

    /** No-op: there is no ad server to poll. */
    public static void onPolling() {
    }

    /** The two middle arguments (passed as 0 and 0L by the app) are ignored. */
    public static void showAd(final ViewGroup container, int unusedInt, long unusedLong, final int type, final ICallback callback) {
        final String token = "zz_ad_" + type + "_" + TOKENS.incrementAndGet();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    TextView ad = new TextView(container.getContext());
                    ad.setText("广告");
                    container.addView(ad);
                }
                if (callback != null) {
                    Bundle data = new Bundle();
                    data.putSerializable("zzAdEntity", new ZZAdEntity(type));
                    callback.onSuccess(token, data);
                }
            }
        });
    }
}
