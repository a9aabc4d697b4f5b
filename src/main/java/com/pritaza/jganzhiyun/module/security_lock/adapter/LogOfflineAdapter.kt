/*
 * Binds one offline log record per row, copying its type, user, lock, task, status and time fields
 * directly into text views.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter

import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritaza.jganzhiyun.R
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo

class LogOfflineAdapter: BaseQuickAdapter<LogOffLineInfo, BaseViewHolder>(R.layout.log_offline_list_item) {
    override fun convert(helper: BaseViewHolder?, item: LogOffLineInfo?) {
        helper?.setText(R.id.tv_log_type,item?.logs_task_type)
        // A type containing 开 is drawn in the theme color; any other type, a null type or a null
        // item is drawn in red.
        helper?.setTextColor(R.id.tv_log_type,if (item != null && item.logs_task_type?.contains("开") == true) ResourcesCompat.getColor(mContext.resources, R.color.theme_color, null) else ResourcesCompat.getColor(mContext.resources, R.color.red, null))
        helper?.setText(R.id.tv_execeutive,item?.user_name)
        helper?.setText(R.id.tv_log_lock,item?.lock_name)
        helper?.setText(R.id.tv_log_task,item?.task_name)
        helper?.setText(R.id.tv_lock_status,item?.logs_status)
        helper?.setText(R.id.tv_operating_time,item?.operation_time)
    }

}
