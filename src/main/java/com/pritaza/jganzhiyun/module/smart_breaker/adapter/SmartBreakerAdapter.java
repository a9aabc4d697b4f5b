/*
 * Binds one item_smart tile per SmartBean, taking the tile's background, icon and caption from the
 * bean. getColor and getImage are both used as resource ids, a background resource and a drawable
 * respectively, not as raw colour values.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SmartBean;

public class SmartBreakerAdapter extends BaseQuickAdapter<SmartBean, BaseViewHolder> {


    public SmartBreakerAdapter() {
        super(R.layout.item_smart);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmartBean item) {
        helper.setBackgroundRes(R.id.ll_smart,item.getColor());
        helper.setImageResource(R.id.id_smart_img,item.getImage());
        helper.setText(R.id.id_smart_text,item.getText());
    }
}
