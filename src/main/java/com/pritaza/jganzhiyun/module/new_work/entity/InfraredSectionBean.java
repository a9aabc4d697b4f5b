/*
 * Section row for a sectioned list from the com.chad adapter library: the first constructor builds
 * a titled header, the second a row holding one infrared device.
 */
package com.pritaza.jganzhiyun.module.new_work.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class InfraredSectionBean extends SectionEntity<InfraredListBean.DataBean.DevicesBean> {

    public InfraredSectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public InfraredSectionBean(InfraredListBean.DataBean.DevicesBean devicesBean) {
        super(devicesBean);
    }


}
