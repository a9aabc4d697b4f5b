/*
 * Renders a two-level expandable list. Level 0 rows are WorkBean groups and level 1 rows are
 * WorkChildBean children; each shows an area name plus labelled counts of locks, circuit breakers,
 * cameras and environment devices. Tapping a group row toggles it through the base adapter's
 * expand and collapse, which add or remove its children in the data list. The arrow icon then
 * follows isExpanded on the next bind.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.entity.WorkBean;
import com.pritaza.jganzhiyun.module.new_work.entity.WorkChildBean;

import java.util.List;

public class WorkListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {
    /**
     * These are the view type ids; each item's getItemType must return one of them so that the
     * casts in convert match.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;


    public WorkListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_work_group);
        addItemType(TYPE_LEVEL_1, R.layout.item_work_child);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // The view type decides the cast, so an item whose type disagrees with its class throws
        // ClassCastException.
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                WorkBean workBean = (WorkBean) item;
                holder.setText(R.id.id_title_group, workBean.getWorking_area_name());
                holder.setText(R.id.id_lock_name, "锁具：" + workBean.getLock_num());
                holder.setText(R.id.id_smart, "断路器：" + workBean.getSwitch_num());
                holder.setText(R.id.id_camera, "摄像头：" + workBean.getCamera_num());
                holder.setText(R.id.id_environment, "动环设备：" + workBean.getEnvironment_num());
                holder.setImageResource(R.id.id_arrow, workBean.isExpanded() ? R.mipmap.icon_next_bottom : R.mipmap.icon_next_right);

                holder.itemView.setOnClickListener(v -> {
                    // Position is read at click time rather than bind time, because expanding or
                    // collapsing an earlier group shifts the rows after it.
                    int pos = holder.getAdapterPosition();
                    if (workBean.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);
                    }

                });
                break;

            case TYPE_LEVEL_1:
                WorkChildBean child = (WorkChildBean) item;
                holder.setText(R.id.id_child_name, child.getWorking_area_name());
                holder.setText(R.id.id_lock_name, "锁具：" + child.getLock_num());
                holder.setText(R.id.id_smart, "断路器：" + child.getSwitch_num());
                holder.setText(R.id.id_camera, "摄像头：" + child.getCamera_num());
                holder.setText(R.id.id_environment, "动环设备：" + child.getEnvironment_num());

                break;
        }
    }
}
