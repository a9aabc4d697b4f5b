// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served by any registry):
// one row layout per MultiItemEntity.getItemType(), and groups (AbstractExpandableItem) that
// expand to show their sub items below them.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(layouts.get(viewType), parent));
    }

    /** Expands the group at this adapter position. */
    public void expand(int position) {
        int count = expandAt(position - getHeaderLayoutCount());
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeInserted(position + 1, count);
        }
    }

    /** Collapses the group at this adapter position. */
    public void collapse(int position) {
        int index = position - getHeaderLayoutCount();
        T item = getItem(index);
        if (!(item instanceof AbstractExpandableItem)) {
            return;
        }
        AbstractExpandableItem<?> group = (AbstractExpandableItem<?>) item;
        int count = 0;
        if (group.isExpanded() && group.getSubItems() != null) {
            // Only direct sub items are removed here; the library also collapses any sub item that
            // is itself an expanded group and removes its children.
            for (Object sub : group.getSubItems()) {
                int i = mData.indexOf(sub);
                if (i > index) {
                    mData.remove(i);
                    count++;
                }
            }
        }
        group.setExpanded(false);
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
    }

    public void expandAll() {
        // Goes one level deep, unlike the library, which also expands groups nested in the
        // inserted sub items.
        for (int i = mData.size() - 1; i >= 0; i--) {
            expandAt(i);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private int expandAt(int index) {
        T item = getItem(index);
        if (!(item instanceof AbstractExpandableItem)) {
            return 0;
        }
        AbstractExpandableItem<?> group = (AbstractExpandableItem<?>) item;
        int count = 0;
        if (!group.isExpanded() && group.getSubItems() != null) {
            List<T> subItems = (List<T>) group.getSubItems();
            mData.addAll(index + 1, subItems);
            count = subItems.size();
        }
        group.setExpanded(true);
        return count;
    }
}
