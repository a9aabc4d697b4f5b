/*
 * Holds app version info as LiveData and forwards file downloads and cancellation to DownLoadUtil.
 * The first read of version starts the version request, whose callbacks then fill the holder.
 * Download progress and results reach the caller only through the DownloadListener passed in, not
 * through this class.
 */
package com.pritaza.jganzhiyun.module.new_work

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.Response
import com.android.volley.VolleyError
import com.pritaza.jganzhiyun.module.new_work.entity.DownLoadStatus
import com.pritaza.jganzhiyun.module.security_lock.entity.VersionInfo
import com.pritaza.jganzhiyun.net.AccountRequest
import com.pritaza.jganzhiyun.util.DownLoadUtil
import java.io.File

class MeViewModel: ViewModel() {

    /**
     * The holder is created only on first access, and that same access fires checkVersion once, so
     * the request never runs if version is never observed.
     */
    private val versionInfo:MutableLiveData<VersionInfo> by lazy {
        val versionData = MutableLiveData<VersionInfo>()
        checkVersion()
        versionData
    }

    val version: LiveData<VersionInfo>
        get() {
            return versionInfo
        }

    /**
     * 检查版本
     */
    private fun checkVersion(){
        AccountRequest.updateVersionV2(Response.Listener<VersionInfo> {
            // A Volley error sets the value to null, so observers must treat null as a failed
            // check.
            versionInfo.value = it
        }, Response.ErrorListener { _: VolleyError? ->
            versionInfo.value = null
        })
    }

    private var downLoadStatus:MutableLiveData<DownLoadStatus> = MutableLiveData(DownLoadStatus.STOP)
    private val download by lazy { DownLoadUtil }

    fun downLoad(file: File,fileUrl:String,filename:String,listener: DownloadListener){
        download.downloadFile(file, fileUrl, filename,listener)

    }

    /**
     * Stops an ongoing download through cancelWrite; the listener given to downLoad is the only
     * way results are reported back.
     */
    fun cancel() {
        download.cancelWrite()
    }
}
