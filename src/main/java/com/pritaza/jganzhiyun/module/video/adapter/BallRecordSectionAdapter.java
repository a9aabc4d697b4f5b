/*
 * Binds a sectioned list of BallSectionBean rows to a RecyclerView. Header rows put their header
 * string in the group title view. Content rows show the bitmap carried by their wrapped VideoFile.
 */
package com.pritaza.jganzhiyun.module.video.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.video.entity.BallSectionBean;

import java.util.List;

public class BallRecordSectionAdapter extends BaseSectionQuickAdapter<BallSectionBean, BaseViewHolder> {

    public BallRecordSectionAdapter(int layoutResId, int sectionHeadResId, List<BallSectionBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, BallSectionBean item) {
        helper.setText(R.id.id_title_group, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, BallSectionBean item) {
        // No image is loaded here, so the VideoFile's bitmap must already be set before the data
        // reaches the adapter.
        helper.setImageBitmap(R.id.iv_ball_record, item.t.getBitmap());
    }
}
