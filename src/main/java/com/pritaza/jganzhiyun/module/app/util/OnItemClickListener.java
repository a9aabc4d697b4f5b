/*
 * Callback for a tapped list row, given its view and adapter position.
 */
package com.pritaza.jganzhiyun.module.app.util;

import android.view.View;

/**
 * RecyclerView 条目点击
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
