package com.pritaza.jganzhiyun.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list inside a PullToRefreshLayout: it can be pulled down at its top (or when empty) and
 * pulled up at its bottom when it has rows.
 */
public class PullableListView extends ListView {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    boolean canPullDown() {
        return getCount() == 0 || !canScrollVertically(-1);
    }

    boolean canPullUp() {
        return getCount() > 0 && !canScrollVertically(1);
    }
}
