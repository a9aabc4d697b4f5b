/*
 * Binds pie chart legend rows, with one node load entry per row. The label is the line name
 * followed by the load in brackets, so line "A" with load 12 reads "A(12)". The entry's colour
 * goes straight to setBackgroundColor, so it is a colour value rather than a resource id.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.PieElecInfo;

public class PieViewAdapter extends BaseQuickAdapter<PieElecInfo.DataBean.NodeLoadsBean, BaseViewHolder> {


    public PieViewAdapter() {
        super(R.layout.item_pie_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, PieElecInfo.DataBean.NodeLoadsBean item) {
        helper.setText(R.id.id_pie_view_name, item.getLine_name()+"("+item.getLoad()+")");
        helper.setBackgroundColor(R.id.id_pie_view_color, item.getColor());
    }
}
