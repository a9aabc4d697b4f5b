/*
 * Binds smart-device rows: name, online state, device number, and an icon chosen by device type.
 * Type 16 can also fill two detail lines from its breaker list, temperature and humidity. The
 * detail views are hidden before the type check, so only a type-16 row with breakers shows them.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.entity.IntellectSwitchBean;

import java.util.List;

public class EnvironmentDeviceAdapter extends BaseQuickAdapter<IntellectSwitchBean.DataBean, BaseViewHolder> {

    public EnvironmentDeviceAdapter() {
        super(R.layout.item_environment_device);
    }

    @Override
    protected void convert(BaseViewHolder holder, IntellectSwitchBean.DataBean item) {
        // Only status 1 shows online; every other value, including 0, shows offline.
        holder.setText(R.id.tv_switch_status, 1 == item.getDeviceOnlineStatus() ? "状态：在线" : "状态：离线");
        holder.setText(R.id.tv_switch_name, item.getDeviceName());
        holder.setText(R.id.id_environment_code, "设备号：" + item.getDeviceId());
        // Only type 16 gets the breaker list and temperature/humidity text; types not listed show
        // no icon.
        holder.setGone(R.id.id_environment_humi, false);
        holder.setGone(R.id.id_environment_temp, false);
        if (16 == item.getDeviceType()) {
            holder.setImageResource(R.id.switch_ico, R.mipmap.icon_hump_humi);
            StringBuffer buffer = new StringBuffer();
            List<IntellectSwitchBean.DataBean.SmartswitchBean> list = item.getSmartswitch();
            // With a null or empty breaker list, the two text views stay hidden.
            if (list != null && list.size() > 0) {
                buffer.append("断路器：");
                // With breakers A on line L1 and B on line L2, the text becomes "断路器：A(L1) B(L2)
                // ", with a trailing space.
                for (int i = 0; i < list.size(); i++) {
                    buffer.append(list.get(i).getSwitchName());
                    buffer.append("(");
                    buffer.append(list.get(i).getLineName());
                    buffer.append(") ");
                }
                holder.setGone(R.id.id_environment_humi, true);
                holder.setGone(R.id.id_environment_temp, true);
                holder.setText(R.id.id_environment_humi, buffer.toString());
                // With temperature 25 and humidity 60, the text reads "温度：25℃  湿度：60%".
                holder.setText(R.id.id_environment_temp, "温度：" + item.getTemperature() + "℃  湿度：" + item.getHumidity() + "%");
            }
        } else if (11 == item.getDeviceType()) {
            holder.setImageResource(R.id.switch_ico, R.mipmap.icon_light);
        } else if (17 == item.getDeviceType()) {
            holder.setImageResource(R.id.switch_ico, R.mipmap.icon_water_immersion);
        } else if (14 == item.getDeviceType()) {
            holder.setImageResource(R.id.switch_ico, R.mipmap.icon_infrared);
        } else if (18 == item.getDeviceType()) {
            holder.setImageResource(R.id.switch_ico, R.mipmap.icon_smoke);
        } else if (19 == item.getDeviceType()) {
            holder.setImageResource(R.id.switch_ico, R.mipmap.icon_two_open);
        } else {
            // A null drawable clears any icon left from a recycled row.
            holder.setImageDrawable(R.id.switch_ico, null);
        }
    }
}
