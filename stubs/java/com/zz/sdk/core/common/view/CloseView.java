/* Plain stand-in for the ZZ ad SDK's close button: a TextView showing "×". */
package com.zz.sdk.core.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class CloseView extends TextView {
    public CloseView(Context context) {
        super(context);
        setText("×");
        setTextSize(20);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x66000000);
        setContentDescription("关闭");
    }
}
