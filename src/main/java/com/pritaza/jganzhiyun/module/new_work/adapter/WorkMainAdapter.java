/*
 * Inflates an nblock_data row for each String item; convert binds nothing, so every row shows the
 * layout as declared.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;

public class WorkMainAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public WorkMainAdapter() {
        super(R.layout.nblock_data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
    }
}
