/*
 * Shows VideoBallCruiseBean entries as one-line text rows in the shared item_str layout. Each row
 * displays only the cruise name; the id is not shown.
 */
package com.pritaza.jganzhiyun.module.video.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.video.entity.VideoBallCruiseBean;

public class VideoBallCruiseAdapter extends BaseQuickAdapter<VideoBallCruiseBean, BaseViewHolder> {

    public VideoBallCruiseAdapter() {
        super(R.layout.item_str);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBallCruiseBean item) {
        helper.setText(R.id.id_ball_name, item.getCruise_name());
    }
}
