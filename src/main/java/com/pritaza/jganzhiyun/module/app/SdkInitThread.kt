/*
 * Initializes the app's third-party SDKs one after another when run: analytics through
 * UMConfigure, crash reporting through CrashReport, the map SDK, and EZOpenSDK keyed by
 * BaseApplication.APP_KEY. It logs a message once all of them are done.
 */
package com.pritaza.jganzhiyun.module.app

import android.app.Application
import com.baidu.mapapi.SDKInitializer
import com.pritaza.jganzhiyun.util.MyLog
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.videogo.openapi.EZOpenSDK

class SdkInitThread(private val application:Application) : Runnable{
    private val tag = javaClass.simpleName
    override fun run() {
        //====初始化友盟统计
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", "azy",
            UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
        UMConfigure.setLogEnabled(false)
        UMConfigure.setEncryptEnabled(true)
        //====初始化bugly
        val context = application.applicationContext
        // 获取当前包名
        val packageName = context.packageName
        // 获取当前进程名
        val processName: String? = BaseApplication.getProcessName(android.os.Process.myPid())
        // 设置是否为上报进程
        val strategy = CrashReport.UserStrategy(context)
        // Crash reports upload only from the main process, or when its name is unknown. For
        // example, "pkg:remote" does not upload.
        strategy.setUploadProcess(processName == null || processName == packageName)
        // 初始化Bugly
        CrashReport.initCrashReport(context, strategy)
        //百度地图
        SDKInitializer.initialize(application)
        //萤石云
        EZOpenSDK.showSDKLog(false)
        EZOpenSDK.enableP2P(true)
        EZOpenSDK.initLib(application, BaseApplication.APP_KEY)

        MyLog.e(tag,tag + " 初始化完成")
    }
}
