/*
 * Binds message-queue rows: a short relative time label, type name, content, an unread-count badge
 * and an icon chosen by the message's large type.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.MessagequqeInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageQueueAdapter extends BaseQuickAdapter<MessagequqeInfo.MessagesBean, BaseViewHolder> {

    public MessageQueueAdapter() {
        super(R.layout.item_message_quqe);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessagequqeInfo.MessagesBean item) {
        if (!TextUtils.isEmpty(item.getMessage_time())) {
            // Expects a date, a space and a time with at least five characters; the first five
            // give hours and minutes.
            String datestr = item.getMessage_time().split(" ")[0];
            String timestr = item.getMessage_time().split(" ")[1].substring(0, 5);
            String pastDays = "";
            // Removing the dashes from a yyyy-MM-dd date gives an eight-digit number in the same
            // form as the yyyyMMdd string formatted for now, so equal numbers mean the same day.
            long time = Long.parseLong(datestr.replace("-", ""));//得到目标时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String currday = sdf.format(new Date());
            long currday_num = Long.parseLong(currday);
            if (time == currday_num) {
                pastDays = "今天" + timestr;
            } else {
                // A difference of 1 or 2 picks the yesterday or day-before label with hours and
                // minutes; any other difference, including future times, shows the full stored
                // timestamp.
                long day_num = currday_num - time;
                if (day_num == 1) {
                    pastDays = "昨天" + timestr;
                } else if (day_num == 2) {
                    pastDays = "前天" + timestr;
                } else {
                    pastDays = item.getMessage_time();
                }
            }
            helper.setText(R.id.message_date, pastDays);
        } else {
            helper.setText(R.id.message_date, "");
        }
        helper.setText(R.id.message_type, item.getMessage_type_name());
        helper.setText(R.id.message_content, item.getMessage_info());
        helper.setText(R.id.tv_count, String.valueOf(item.getMessage_unread_num()));
        // The badge shows only when the unread count is non-zero.
        helper.setGone(R.id.tv_count, item.getMessage_unread_num() != 0);
        String type = item.getMessage_largetype();
        // Only these four large types set an icon.
        if (TextUtils.equals("task_message", type)) {
            helper.setImageResource(R.id.iv_message, R.mipmap.icon_msg_task);
        } else if (TextUtils.equals("alarm_message", type)) {
            helper.setImageResource(R.id.iv_message, R.mipmap.icon_msg_lock);
        } else if (TextUtils.equals("camera_alarm_message", type)) {
            helper.setImageResource(R.id.iv_message, R.mipmap.icon_msg_monitor);
        } else if (TextUtils.equals("sms_alarm_message", type)) {
            helper.setImageResource(R.id.iv_message, R.mipmap.icon_msg_smart);
        }
    }


}
