/*
 * Supplies a layout resource to BaseFragment through getLayout and does no view setup at all in
 * initView.
 */
package com.pritaza.jganzhiyun.module.work_area.fragment;

import android.view.View;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseFragment;

public class LightFragment extends BaseFragment {
    @Override
    protected int getLayout() {
        return R.layout.worke_light_fragment;
    }

    @Override
    protected void initView(View view) {

    }
}
