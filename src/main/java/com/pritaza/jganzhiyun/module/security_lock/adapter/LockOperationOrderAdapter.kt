/*
 * Binds each cabinet lock into a numbered row showing its name, a must-open or optional label, and
 * its MAC, with an icon and text color chosen from the lock's status. Status 1 gets the open icon
 * and black text. Status 3 gets the red closed icon and gray text. Status 0 gets the closed icon
 * and gray text, unless isShowWarm is set, which switches the row to the selected icon and black
 * text.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritaza.jganzhiyun.R
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskOperationListInfo

/**
 * @description:保险柜操作 锁列表
 */
class LockOperationOrderAdapter : BaseQuickAdapter<TaskOperationListInfo.DataBean.CabinetLockListBean, BaseViewHolder>(R.layout.item_lock_order) {
    /**
     * Holds only the label of the row bound last; convert overwrites it before each use.
     */
    private lateinit var lockOpen: String

    override fun convert(helper: BaseViewHolder?, item: TaskOperationListInfo.DataBean.CabinetLockListBean?) {
        // Adapter positions start at 0, so the first row shows "1".
        val position = helper?.absoluteAdapterPosition?.plus(1)
        helper?.setText(R.id.id_position, position.toString())
        helper?.setText(R.id.id_lock_name, item!!.lockName)
        // A mustOpen of 1 selects the first label; any other value, or a null item, selects the
        // second.
        lockOpen = if (item != null && 1 == item.mustOpen) {
            "必开锁"
        }else {
            "选开锁"
        }
        helper?.setText(R.id.id_lock_area, mContext.getString(R.string.security_lock_open_type) + lockOpen)
        helper?.setText(R.id.id_lock_mac, mContext.getString(R.string.security_lock_mac) + item?.mac)
        // A status other than 0, 1 or 3 matches no branch, so the icon and colors stay as they
        // were last set on that row's views.
        if (item != null && 1 == item.status) {
            helper?.setImageDrawable(
                R.id.id_task_check,
                ContextCompat.getDrawable(mContext, R.mipmap.lock_open)
            )
            helper?.setTextColor(R.id.id_lock_name, ContextCompat.getColor(mContext, R.color.black))
            helper?.setTextColor(R.id.id_lock_area, ContextCompat.getColor(mContext, R.color.black))
            helper?.setTextColor(R.id.id_lock_mac, ContextCompat.getColor(mContext, R.color.black))
        }else if (item != null &&3 == item.status){
            helper?.setImageDrawable(
                R.id.id_task_check,
                ContextCompat.getDrawable(mContext, R.mipmap.oplock_close_red)
            )
            helper?.setTextColor(R.id.id_lock_name, ContextCompat.getColor(mContext, R.color.gray))
            helper?.setTextColor(R.id.id_lock_area, ContextCompat.getColor(mContext, R.color.gray))
            helper?.setTextColor(R.id.id_lock_mac, ContextCompat.getColor(mContext, R.color.gray))
        } else if (item != null && 0 == item.status) {
            helper?.setImageDrawable(
                R.id.id_task_check,
                ContextCompat.getDrawable(mContext, R.mipmap.lock_close)
            )
            helper?.setTextColor(R.id.id_lock_name, ContextCompat.getColor(mContext, R.color.gray))
            helper?.setTextColor(R.id.id_lock_area, ContextCompat.getColor(mContext, R.color.gray))
            helper?.setTextColor(R.id.id_lock_mac, ContextCompat.getColor(mContext, R.color.gray))
            // This is checked after the gray styling, so isShowWarm overrides both the icon and
            // the colors set just above.
            if (item.isShowWarm){
                helper?.setImageDrawable(
                    R.id.id_task_check,
                    ContextCompat.getDrawable(mContext, R.mipmap.oplock_sel)
                )
                helper?.setTextColor(R.id.id_lock_name, ContextCompat.getColor(mContext, R.color.black))
                helper?.setTextColor(R.id.id_lock_area, ContextCompat.getColor(mContext, R.color.black))
                helper?.setTextColor(R.id.id_lock_mac, ContextCompat.getColor(mContext, R.color.black))
            }
        }

    }
}
