/*
 * Sets the status bar colour and the shade of its icons for one activity's window, and changes
 * nothing on devices below Android M.
 */
package com.valvozo.azdwchddrcas.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

public class StatusBarUtil {

    /**
     * Colours the status bar with colorRes; darkIcons asks for dark icons on a light bar.
     */
    public static void setStatusBarMode(Activity activity, boolean darkIcons, int colorRes) {
        // The light-status-bar flag exists only from API 23, so older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        View decor = window.getDecorView();
        // Starts from the current flags so that other system UI bits survive; only the
        // light-status-bar bit is set or cleared.
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
