/*
 * Inflates the shared item_empty layout as the placeholder for a RecyclerView that has no items.
 */
package com.pritaza.jganzhiyun.util;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;

public class UiUtils {

    /**
     * 列表无数据时显示的空布局
     */
    public static View getEmptyView(Activity activity, RecyclerView recyclerView) {
        // attachToRoot false takes the RecyclerView's layout params without adding the view, so
        // the caller attaches it.
        return activity.getLayoutInflater().inflate(R.layout.item_empty, recyclerView, false);
    }
}
