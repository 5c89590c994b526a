/* Plain stand-in for the Tencent GDT ad SDK's native express ad view: a FrameLayout holding a TextView showing 广告. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        TextView ad = new TextView(context);
        ad.setText("广告");
        addView(ad);
    }

    public void render() {
        if (listener != null) {
            listener.onRenderSuccess(this);
        }
    }
}
