/*
 * Fills a grid or list of function entries, each showing an icon and a label taken from a
 * VideoFunctionBean.
 */
package com.pritaza.jganzhiyun.module.video.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.video.entity.VideoFunctionBean;

public class VideoFunctionAdapter extends BaseQuickAdapter<VideoFunctionBean, BaseViewHolder> {

    public VideoFunctionAdapter() {
        super(R.layout.item_video_function);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoFunctionBean item) {
        // The image value is passed to setImageResource, so it must be a drawable resource id.
        helper.setImageResource(R.id.id_function_type_image, item.getVideo_image());
        helper.setText(R.id.id_function_type_name, item.getVideo_name());
    }
}
