/*
 * Shows a flat list of VideoBallBean.DataBean devices. Each row shows the name with the device id
 * in brackets, a status text with a matching online or offline icon, and an address line.
 */
package com.pritaza.jganzhiyun.module.video.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.video.entity.VideoBallBean;

public class VideoBallAdapter extends BaseQuickAdapter<VideoBallBean.DataBean, BaseViewHolder> {
    public VideoBallAdapter() {
        super(R.layout.item_video_control);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBallBean.DataBean item) {
        helper.setText(R.id.id_video_ball, item.getName() + "(" + item.getDevice_id() + ")");
        // Here status 0 means online and any other value means offline, unlike the device list
        // adapter, which tests for 1.
        helper.setText(R.id.id_video_list_status, "状态：" + (item.getStatus() == 0 ? "在线" : "离线"));
        // A null or empty address is shown as the not-reported text instead of blank.
        String address = TextUtils.isEmpty(item.getAddress()) ? "未上报" : item.getAddress();
        helper.setText(R.id.id_video_list_address, "地址：" + address);
        helper.setImageResource(R.id.id_video_list_img, item.getStatus() == 0 ? R.mipmap.icon_online_ball : R.mipmap.icon_offline_ball);
    }
}
