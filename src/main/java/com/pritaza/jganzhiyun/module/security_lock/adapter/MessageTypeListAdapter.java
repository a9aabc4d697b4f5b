/*
 * Binds messages of one list: a display label mapped from the message type code, a relative time
 * label, the content and an unread marker. Codes outside the ten listed map to the catch-all
 * label.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.MessageTypeListInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageTypeListAdapter extends BaseQuickAdapter<MessageTypeListInfo.MessagesBean, BaseViewHolder> {

    public MessageTypeListAdapter() {
        super(R.layout.item_message_type_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageTypeListInfo.MessagesBean item) {

        String messageType = "";
        // getMessage_type must be non-null; equals compares exactly, so a code differing in case
        // gets the catch-all label.
        if (item.getMessage_type().equals("notification_apply_task")) {
            messageType = "审核任务";
        } else if (item.getMessage_type().equals("notification_examine_task_success")) {
            messageType = "任务审核通过";
        } else if (item.getMessage_type().equals("notification_examine_task_refuse")) {
            messageType = "任务被驳回";
        } else if (item.getMessage_type().equals("notification_create_task")) {
            messageType = "收到新任务";
        } else if (item.getMessage_type().equals("notification_nblock_alarm")) {
            messageType = "NB锁报警";
        } else if (item.getMessage_type().equals("notification_gprs_lock_alarm")) {
            messageType = "GPRS锁报警";
        } else if (item.getMessage_type().equals("notification_unlocked_alarm")) {
            messageType = "门锁未关报警";
        } else if (item.getMessage_type().equals("notification_smartswitch_alarm")) {
            messageType = "断路器报警";
        } else if (item.getMessage_type().equals("notification_camera_alarm")) {
            messageType = "监控报警";
        } else if (item.getMessage_type().equals("notification_environment_alarm")) {
            messageType = "动环设备报警";
        } else {
            messageType = "其他报警";
        }

        // No empty check here: message_time must hold a date, a space and a time of at least five
        // characters, or split and substring throw.
        String datestr = item.getMessage_time().split(" ")[0];
        String timestr = item.getMessage_time().split(" ")[1].substring(0, 5);
        String pastDays = "";
        // Formatted in the device's default time zone, so today is judged by the phone's clock and
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String currday = sdf.format(new Date());
        long time = Long.parseLong(datestr.replace("-", ""));//得到目标时间
        long currday_num = Long.parseLong(currday);//yyyy-mm-dd转换为yyyymmdd格式后相减
        if (time == currday_num) {
            pastDays = "今天" + timestr;
        } else {
            // Only differences of exactly 1 or 2 get short labels; e.g. a stored date one below
            // today's number shows the yesterday label plus hours and minutes.
            long day_num = currday_num - time;
            if (day_num == 1) {
                pastDays = "昨天" + timestr;
            } else if (day_num == 2) {
                pastDays = "前天" + timestr;
            } else {
                pastDays = item.getMessage_time();//另外返回时间
            }
        }

        //0: 表示未读
        helper.setGone(R.id.tv_status, item.getRead_flag() == 0 ? true : false);//未读显示
        // Unread marker visibility is set just above: read_flag 0 shows it, any other value hides
        // it.
        helper.setText(R.id.message_time, pastDays);
        helper.setText(R.id.message_type, messageType);
        helper.setText(R.id.message_content, item.getMessage_info());
    }


}
