/*
 * Renders task log entries through BaseQuickAdapter into item_task_log rows. Each row shows the
 * task name, all its lock names on one line, the user name, and the lock name, operation type and
 * time of the first task log entry.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskLogInfo;

@SuppressWarnings("all")
public class TaskLogAdapter extends BaseQuickAdapter<TaskLogInfo.TasksBean, BaseViewHolder> {

    public TaskLogAdapter() {
        super(R.layout.item_task_log);
    }


    @Override
    protected void convert(BaseViewHolder helper, TaskLogInfo.TasksBean item) {
        helper.setText(R.id.task_log_name, item.getTask_name());
        // A null or empty lock list clears the text, so a recycled row shows no stale names.
        if (item.getTask_locks() == null || item.getTask_locks().size() == 0) {
            helper.setText(R.id.lock_name, "");
        } else {

            StringBuffer allLockName = new StringBuffer();
            for (int i = 0; i < item.getTask_locks().size(); i++) {
                // The separator goes before every name but the first, so locks A, B and C become
                // A、B、C.
                if (i != 0) {
                    allLockName.append("、");
                }
                allLockName.append(item.getTask_locks().get(i).getLocks_name());
            }
            helper.setText(R.id.lock_name, allLockName.toString());
        }
        helper.setText(R.id.user_name, item.getUser_name());
        // Only the first entry of task_logs is shown; its operation type gets a trailing colon to
        // act as the label before the time.
        helper.setText(R.id.lock_name_1, item.getTask_logs().get(0).getLocks_name());
        helper.setText(R.id.tv_lock_status, item.getTask_logs().get(0).getLogs_task_type() + "：");
        helper.setText(R.id.lock_status, item.getTask_logs().get(0).getOperation_time());
    }
}
