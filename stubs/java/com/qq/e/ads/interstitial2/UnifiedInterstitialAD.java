/* Plain stand-in for the Tencent GDT ad SDK's interstitial ad: ads are not rebuilt here; loadAD answers onADReceive, show() opens a plain Dialog holding a TextView showing 广告. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private Dialog dialog;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) listener.onADReceive();
            }
        });
    }

    public void show() {
        if (destroyed || dialog != null || activity.isFinishing()) {
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("广告");
        dialog = new Dialog(activity);
        dialog.setContentView(ad);
        // Closing the dialog (close(), destroy() or the back key) reports onADClosed once.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                listener.onADClosed();
            }
        });
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        destroyed = true;
        close();
    }
}
