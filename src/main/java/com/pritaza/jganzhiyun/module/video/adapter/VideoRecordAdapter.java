/*
 * Shows plain strings as one-line text rows in the shared item_str layout, writing each string
 * into the name view.
 */
package com.pritaza.jganzhiyun.module.video.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;

public class VideoRecordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public VideoRecordAdapter() {
        super(R.layout.item_str);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.id_ball_name, item);
    }
}
