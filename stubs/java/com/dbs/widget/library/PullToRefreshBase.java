/* Stand-in for the pull-to-refresh widget base (not the real library): no pull gestures; a FrameLayout around a refreshable view, with the Mode and last-item listener types the app uses. */
package com.dbs.widget.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private Mode mode = Mode.PULL_FROM_START;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getRefreshableView();

    /** Stored only: this stand-in never shows pull-to-refresh headers. */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }
}
