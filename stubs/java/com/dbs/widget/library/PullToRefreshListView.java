/* Stand-in for the pull-to-refresh ListView (not the real library): a FrameLayout holding a ListView that reports when its last row comes into view. */
package com.dbs.widget.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private final ListView listView;
    private OnLastItemVisibleListener lastItemVisibleListener;
    /** Item count at which the listener last fired while the end stayed visible; -1 when not at the end. */
    private int firedAtTotal = -1;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // onScroll also runs after every list layout (on measure/layout under Robolectric).
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                boolean atEnd = total > 0 && first + visible >= total;
                if (!atEnd) {
                    firedAtTotal = -1;
                } else if (total != firedAtTotal) {
                    // Once per arrival at the end, and again if rows were added while there.
                    firedAtTotal = total;
                    if (lastItemVisibleListener != null) {
                        lastItemVisibleListener.onLastItemVisible();
                    }
                }
            }
        });
    }

    @Override
    public ListView getRefreshableView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        firedAtTotal = -1;
        listView.setAdapter(adapter);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }
}
