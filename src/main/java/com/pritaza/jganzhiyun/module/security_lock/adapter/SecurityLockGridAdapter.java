/*
 * Fills each item_lock_security grid cell with a lock's image resource and its name.
 * SecurityLockListAdapter creates one of these for each group row.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.entity.LockTypeBean;

public class SecurityLockGridAdapter extends BaseQuickAdapter<LockTypeBean.LockBean, BaseViewHolder> {
    public SecurityLockGridAdapter() {
        super(R.layout.item_lock_security);
    }

    @Override
    protected void convert(BaseViewHolder helper, LockTypeBean.LockBean item) {
        helper.setImageResource(R.id.id_type_lock,item.getImg());
        helper.setText(R.id.id_title_group,item.getLock_name());
    }
}
