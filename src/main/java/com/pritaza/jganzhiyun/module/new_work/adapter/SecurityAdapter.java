/*
 * Binds lock rows: name, type, status text, log count, area, and an on/off icon. It also builds a
 * line for the two key-cabinet doors, shown only for lock types whose code contains "YS".
 * getLockType is read twice, so every item must have a lock type.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkLockInfo;

public class SecurityAdapter extends BaseQuickAdapter<WorkLockInfo.LocksDataBean, BaseViewHolder> {

    public SecurityAdapter() {
        super(R.layout.security_fragment_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, WorkLockInfo.LocksDataBean item) {
        holder.setText(R.id.tv_lock_name, item.getLocks_name());
        holder.setText(R.id.tv_lock_type, item.getLockType().getLock_type_name());
        holder.setText(R.id.tv_code, item.getLocks_status());
        // For example, a count of 5 shows "5次".
        holder.setText(R.id.tv_count, item.getLock_logs_count() + "次");
        holder.setText(R.id.tv_area_name, item.getArea_name());
        // Only status 1 shows the on icon; every other value shows off.
        holder.setImageResource(R.id.iv_status_ico, item.getStatus() == 1 ? R.drawable.ton : R.drawable.toff);
        String cabinet1 = 1 == item.getKeyCabinetDoorStatus1() ? "：【在位】" : "：【离位】";
        String cabinet2 = 1 == item.getKeyCabinetDoorStatus2() ? "：【在位】" : "：【离位】";
        // With doors named A and B and statuses 1 and 0, the text is "A：【在位】B：【离位】".
        holder.setText(R.id.id_cabinet_status, item.getKeyCabinetDoorName1() + cabinet1 + item.getKeyCabinetDoorName2() + cabinet2);
        // A null lock type code throws NullPointerException here.
        holder.setGone(R.id.id_cabinet_status,item.getLockType().getLock_type_code().contains("YS"));
    }
}
