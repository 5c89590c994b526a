/* Stand-in for the com.dbs ad helper library's ScreenOnView (not the real library): the app only declares a field of this type, so it is an empty View. */
package com.dbs;

import android.content.Context;
import android.view.View;

public class ScreenOnView extends View {
    public ScreenOnView(Context context) {
        super(context);
    }
}
