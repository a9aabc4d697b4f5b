/*
 * Binds each operation step into a numbered row with its content and a checkbox that shows whether
 * the step is finished. The checkbox background also marks the steps that involve a lock.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter

import android.text.TextUtils
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritaza.jganzhiyun.R
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskOperationListInfo

/**
 * @Description:开/关锁 操作步骤列表
 */
class OpenCloseOperationAdapter :
    BaseQuickAdapter<TaskOperationListInfo.DataBean, BaseViewHolder>(R.layout.item_open_close_task_oparation) {

    override fun convert(helper: BaseViewHolder?, item: TaskOperationListInfo.DataBean?) {
        // Positions start at 0, so the first step is labelled "1".
        val position = helper?.absoluteAdapterPosition?.plus(1)
        helper?.setText(R.id.id_position, position.toString())
        helper?.setText(R.id.id_task_title, item?.content)
        val cbCheck = helper?.getView<CheckBox>(R.id.id_task_check)
        cbCheck?.isChecked = item != null && item.isCheck
        // TextUtils.equals treats a null finish as unequal, so only the string "1" checks the box;
        // any other value, including null, clears it.
        if (TextUtils.equals("1", item?.finish)) {
            cbCheck?.isChecked = true
            helper?.setTextColor(
                R.id.id_task_title, ContextCompat.getColor(
                    mContext, R.color.black
                )
            )
        } else {
            cbCheck?.isChecked = false
            helper?.setTextColor(
                R.id.id_task_title, ContextCompat.getColor(
                    mContext, R.color.black
                )
            )
        }
        //如果是锁，换个选择样式
        if (item != null && 1 == item.hasLock) {
            cbCheck?.background = ContextCompat.getDrawable(mContext, R.drawable.bt_check_lock)
        } else {
            cbCheck?.background = ContextCompat.getDrawable(mContext, R.drawable.bt_check)
        }

    }
}
