/*
 * Binds alarm rows, each showing the alarm name, the line it concerns and its time, all as given
 * by the alarm entry. The name is drawn red when it contains the character 警 and black otherwise.
 * The colour is set on every bind, so a reused row never keeps an earlier row's red.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SwichAlarmsInfo;

public class SwitchAlarmAdapter extends BaseQuickAdapter<SwichAlarmsInfo.AlarmsBean, BaseViewHolder> {


    public SwitchAlarmAdapter() {
        super(R.layout.swich_alarm_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SwichAlarmsInfo.AlarmsBean item) {
        String name = item.getAlarmName();
        helper.setText(R.id.tv_alarmname, name);
        helper.setTextColor(R.id.tv_alarmname, name.contains("警") ? Color.RED : Color.BLACK);
        helper.setText(R.id.tv_devicenode, item.getLineName());
        helper.setText(R.id.tv_time, item.getTime());
    }
}
