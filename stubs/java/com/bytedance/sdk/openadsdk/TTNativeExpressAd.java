/* Plain stand-in for the Pangle ad SDK's express (template) ad: its view is a TextView showing 广告; render() does nothing. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final TextView view;

    TTNativeExpressAd(Context context) {
        view = new TextView(context);
        view.setText("广告");
    }

    public void render() {
    }

    public View getExpressAdView() {
        return view;
    }
}
