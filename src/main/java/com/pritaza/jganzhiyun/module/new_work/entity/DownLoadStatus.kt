package com.pritaza.jganzhiyun.module.new_work.entity

/**
 * Status codes 0 to 5 follow declaration order, so they match each constant's ordinal.
 */
enum class DownLoadStatus (val status: Int,val tag: String){
    START(0, "开始"), //开始
    STOP(1, "停止"), //停止
    FINISH(2, "结束"), //结束
    CANCEL(3, "取消"), //取消
    PROGRESS(4, "进度"), //进度
    FAILURE(5, "失败") //失败
}
