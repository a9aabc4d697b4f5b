/*
 * Binds each UdpInfo to an item_search_device row, showing only its LOGINID in id_smart_device; a
 * null item shows the text "null" through the string template.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritaza.jganzhiyun.R
import com.pritaza.jganzhiyun.module.smart_breaker.entity.UdpInfo

class SearchDeviceAdapter  : BaseQuickAdapter<UdpInfo, BaseViewHolder>(R.layout.item_search_device) {
    override fun convert(helper: BaseViewHolder?, item: UdpInfo?) {
         helper?.setText(R.id.id_smart_device,"${item?.getLOGINID()}")
    }
}
