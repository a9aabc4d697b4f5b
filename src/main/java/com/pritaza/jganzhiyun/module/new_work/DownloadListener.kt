/*
 * Callback contract for a download routine, which reports start, float progress, failure with a
 * message, cancellation, and the finished response body with its saved path.
 */
package com.pritaza.jganzhiyun.module.new_work

import okhttp3.ResponseBody

interface DownloadListener {
    /**
     * 下载成功之后的文件
     */
    fun onFinish(responseBody: ResponseBody, path:String)

    /**
     * 下载开始
     */
    fun onStart()

    /**
     * 下载进度
     */
    fun onProgress(currentLength: Float)

    /**
     * 下载失败
     */
    fun onFailure(message: String)

    /**
     * 取消下载
     */
    fun onCancel()
}
