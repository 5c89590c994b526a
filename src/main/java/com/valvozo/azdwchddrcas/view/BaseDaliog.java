package com.valvozo.azdwchddrcas.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog drawn with the given theme; the caller sets its content after show().
 */
public class BaseDaliog extends Dialog {

    public BaseDaliog(Context context, int theme) {
        super(context, theme);
    }
}
