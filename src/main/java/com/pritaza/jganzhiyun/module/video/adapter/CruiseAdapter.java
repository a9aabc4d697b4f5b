/*
 * Shows CruiseInfo.DataBean entries as a flat list of one-line text rows, using the shared
 * item_str layout, where only the name view is bound.
 */
package com.pritaza.jganzhiyun.module.video.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.video.entity.CruiseInfo;

public class CruiseAdapter extends BaseQuickAdapter<CruiseInfo.DataBean, BaseViewHolder> {

    public CruiseAdapter() {
        super(R.layout.item_str);
    }

    @Override
    protected void convert(BaseViewHolder helper, CruiseInfo.DataBean item) {
        helper.setText(R.id.id_ball_name, item.getName());
    }
}
