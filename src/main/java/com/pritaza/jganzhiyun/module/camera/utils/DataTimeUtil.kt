/*
 * Builds a second-precision timestamp string from the device clock, meant for naming temporary
 * files.
 */
package com.pritaza.jganzhiyun.module.camera.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DataTimeUtil {

    /**
     * 获取时间信息到秒
     */
    fun getSimpleTimeInfoForTmpFile():String{
        // The pattern gives date digits, an underscore, then hours, minutes and seconds joined by
        // underscores.
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault())
        return simpleDateFormat.format(Date(System.currentTimeMillis()))
    }
}
