/*
 * Renders a sectioned device list. Header rows show a group title. Each content row shows one
 * device's icon, name, status text and address. The online status is read once per row and drives
 * both the icon and the status text.
 */
package com.pritaza.jganzhiyun.module.video.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.video.entity.VideoListBean;
import com.pritaza.jganzhiyun.module.video.entity.VideoSectionBean;

import java.util.List;

public class Video4GAdapter extends BaseSectionQuickAdapter<VideoSectionBean, BaseViewHolder> {
    public Video4GAdapter(int layoutResId, int sectionHeadResId, List<VideoSectionBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, VideoSectionBean item) {
        helper.setText(R.id.id_title_group, item.header);

    }

    @Override
    protected void convert(BaseViewHolder helper, VideoSectionBean itemData) {
        VideoListBean.DataBean.DevicesBean item = itemData.t;
        // Only the value 1 counts as online. Any other value, including 0, shows the offline icon
        // and offline text.
        int status = item.getOnlineStatus();
        helper.setImageResource(R.id.id_video_list_img, status == 1 ? R.mipmap.icon_video_online : R.mipmap.icon_video_offline);
        helper.setText(R.id.id_video_list_name, item.getDevice_name());
        helper.setText(R.id.id_video_list_status, "状态：" + (status == 1 ? "在线" : "离线"));
        helper.setText(R.id.id_video_list_address, "地址：" + item.getAddress());
    }
}
