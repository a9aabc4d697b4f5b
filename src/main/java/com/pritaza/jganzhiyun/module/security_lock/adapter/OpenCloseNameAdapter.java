/*
 * Shows one item_open_close_name row per entry, titled with the electricity name and its task
 * count, so name A with 3 tasks reads A(任务数3个).
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.EtcInfo;

public class OpenCloseNameAdapter extends BaseQuickAdapter<EtcInfo.DataBean, BaseViewHolder> {
    public OpenCloseNameAdapter() {
        super(R.layout.item_open_close_name );
    }

    @Override
    protected void convert(BaseViewHolder helper, EtcInfo.DataBean item) {
        helper.setText(R.id.id_task_title ,item.getElectricityName() + "(任务数" + item.getTaskNum() + "个)");
    }
}
