/*
 * Fills item_open_close_task rows for tasks. Operator, custodian, start and end times and the
 * device each get a label from a string resource placed in front of the value. The status string
 * picks both the status text and its icon.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskListInfo;

public class OpenCloseListAdapter extends BaseQuickAdapter<TaskListInfo.DataBean, BaseViewHolder> {
    public OpenCloseListAdapter() {
        super(R.layout.item_open_close_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskListInfo.DataBean item) {
        helper.setText(R.id.tv_task_name,item.getTask_name());
        helper.setText(R.id.tv_task_operator_person,mContext.getString(R.string.security_lock_operation_person)+item.getOperatorUserName());
        helper.setText(R.id.tv_task_custody_person,mContext.getString(R.string.security_lock_custody_person)+item.getReviewerUserName());
        helper.setText(R.id.tv_task_start_time,mContext.getString(R.string.tv_task_start_time)+item.getStartTime());
        helper.setText(R.id.tv_task_end_time,mContext.getString(R.string.tv_task_end_time)+item.getEndTime());
        // The device line is the electricity place name and the cabinet name joined by one space.
        helper.setText(R.id.tv_task_device,mContext.getString(R.string.security_lock_task_device)+item.getElectricityPlaceName()+" "+item.getDeviceCabinetName());
        // TextUtils.equals compares the status as a string and accepts null. "1" gives 未审核 and "2"
        // gives 已审核. Anything else, null included, falls to 已完成 with the complete icon.
        if (TextUtils.equals("1",item.getStatus())){
            helper.setText(R.id.tv_task_status,"状态：未审核");
            helper.setImageDrawable(R.id.iv_task_status,mContext.getDrawable(R.drawable.cabinet_uncheck));
        }else if (TextUtils.equals("2",item.getStatus())){
            helper.setText(R.id.tv_task_status,"状态：已审核");
            helper.setImageDrawable(R.id.iv_task_status,mContext.getDrawable(R.drawable.cabinet_checked));
        }else {
            helper.setText(R.id.tv_task_status,"状态：已完成");
            helper.setImageDrawable(R.id.iv_task_status,mContext.getDrawable(R.drawable.cabinet_complete));
        }
    }
}
