/*
 * Provides the video settings layout to the base fragment and performs no view setup of its own.
 */
package com.pritaza.jganzhiyun.module.video.fragment;

import android.view.View;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseFragment;

/**
 *  视频设置
 */

public class VideoSetFragment extends BaseFragment {

    @Override
    protected int getLayout() {
        return R.layout.fragment_video_4g_set;
    }


    @Override
    protected void initView(View view) {

    }


}
