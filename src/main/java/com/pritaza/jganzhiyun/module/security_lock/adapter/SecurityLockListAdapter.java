/*
 * Shows lock groups. Each row is titled with the group's lock type and holds a nested RecyclerView
 * that lists the group's locks in a four-column grid. Clicks on grid cells are passed out through
 * OnItemClickLister.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.entity.LockTypeBean;

public class SecurityLockListAdapter extends BaseQuickAdapter<LockTypeBean, BaseViewHolder> {
    /**
     * Must be set through setOnItemClickLister before any cell is clicked, because the click
     * handler calls it directly.
     */
    OnItemClickLister onItemClickLister;
    public SecurityLockListAdapter() {
        super(R.layout.item_lock_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, LockTypeBean item) {
        helper.setText(R.id.id_title_group, item.getLock_type());
        RecyclerView recyclerView = helper.getView(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Each bind builds a new grid adapter and layout manager, so a recycled row shows only the
        // current group's cells.
        SecurityLockGridAdapter mAdapter = new SecurityLockGridAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setNewData(item.getLockBeanList());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter passed on is the inner grid adapter, and the position is the index
                // within this group's lock list, so the receiver can read the clicked lock from
                // that adapter.
                onItemClickLister.setOnItemClick( adapter, view,  position);
            }
        });
    }
    public void setOnItemClickLister(OnItemClickLister onItemClickLister) {
        this.onItemClickLister = onItemClickLister;
    }

    public interface OnItemClickLister{
        void setOnItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
