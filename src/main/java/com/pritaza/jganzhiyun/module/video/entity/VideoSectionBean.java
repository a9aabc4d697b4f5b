/*
 * Row type for the sectioned device list. A row is either a header with a group title or a content
 * row wrapping one device bean.
 */
package com.pritaza.jganzhiyun.module.video.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class VideoSectionBean extends SectionEntity<VideoListBean.DataBean.DevicesBean> {

    public VideoSectionBean(VideoListBean.DataBean.DevicesBean device) {
        super(device);
    }

    public VideoSectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
