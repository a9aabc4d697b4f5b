/*
 * Shows offline lock logs kept through SPUtil as a sorted, pull-to-refresh list and can upload
 * them to the server. Every load goes through mHandler: initData, pull-to-refresh and a successful
 * upload each post a message 500 ms later. The message kind, picked from type, decides whether
 * only the logOffLineInfos list is shown or whether it is first merged with the logOffLineInfo
 * list. The menu action throttles taps, checks connectivity and sends both lists together through
 * AccountRequest.insertListLogs. On a success code it calls SPUtil's remove methods, reloads and
 * plays a confirmation sound.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Response
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pritaza.jganzhiyun.R
import com.pritaza.jganzhiyun.module.app.BaseActivity
import com.pritaza.jganzhiyun.module.app.BaseApplication
import com.pritaza.jganzhiyun.module.security_lock.adapter.LogOfflineAdapter
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo
import com.pritaza.jganzhiyun.net.AccountRequest
import com.pritaza.jganzhiyun.util.SPUtil

class OfflineLogListActivity : BaseActivity(), View.OnClickListener,
    BaseQuickAdapter.OnItemClickListener {
    private var mRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: LogOfflineAdapter? = null
    /**
     * Taken from the intent extra: 1 selects the merged view and an upload menu title, while 0 and
     * any other value show only logOffLineInfos.
     */
    private var type = 0
    /**
     * Time of the last accepted menu tap in milliseconds; starting at 0 lets the first tap
     * through.
     */
    private var lastTime: Long = 0
    private var title: String? = null
    /**
     * Holds at most one sound player. It is replaced on each successful upload and released on
     * completion or on destroy.
     */
    private var mediaPlayer: MediaPlayer? = null
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MESSAGE_REFRESH_OFFLINE -> {
                    // Unchecked cast to a mutable list, which is reordered below before being
                    // handed to the adapter.
                    val logs = SPUtil.getStringList2("logOffLineInfos") as MutableList<LogOffLineInfo?>

                    //冒泡排序
                    for (i in logs.indices) {
                        var j = 0
                        while (j < logs.size - i - 1) {
                            if (logs[j]!!.compareTo(logs[j + 1]) > 0) {
                                val temp = logs[j + 1]
                                logs[j + 1] = logs[j]
                                logs[j] = temp
                            }
                            j++
                        }
                    }
                    mAdapter?.setNewData(logs)
                }
                MESSAGE_REFRESH_OFFALL -> {
                    // Entries from logOffLineInfos are appended after those from logOffLineInfo,
                    // and the combined list is then sorted the same way, so the source of an entry
                    // no longer decides its position.
                    val logs2 = SPUtil.getStringList("logOffLineInfo") as MutableList<LogOffLineInfo?>
                    val logsUp = SPUtil.getStringList2("logOffLineInfos")
                    if (logsUp.size > 0) {
                        for (i in logsUp.indices) {
                            logs2.add(logsUp[i])
                        }
                    }

                    //冒泡排序
                    for (i in logs2.indices) {
                        var j = 0
                        while (j < logs2.size - i - 1) {
                            if (logs2[j]!!.compareTo(logs2[j + 1]) > 0) {
                                val temp = logs2[j + 1]
                                logs2[j + 1] = logs2[j]
                                logs2[j] = temp
                            }
                            j++
                        }
                    }
                    mAdapter?.setNewData(logs2)
                }
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        mRefreshLayout = findViewById(R.id.offline_log_list_rl)
        mRecyclerView = findViewById(R.id.offline_log_list)
        mRefreshLayout?.setColorSchemeColors(
            ResourcesCompat.getColor(
                resources,
                R.color.theme_color,
                null
            )
        )
        //将RecyclerView设置为竖直列表
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView?.layoutManager = layoutManager
        //给RecyclerView设置适配器
        mAdapter = LogOfflineAdapter()
        mRecyclerView?.adapter = mAdapter
        mAdapter?.onItemClickListener = this
        // The spinner is hidden at once; the reload itself arrives through the handler 500 ms
        // later.
        mRefreshLayout?.setOnRefreshListener { //刷新
            mRefreshLayout?.isRefreshing = false
            val message: Message = Message.obtain()
            when (type) {
                0 -> message.what = MESSAGE_REFRESH_OFFLINE
                1 -> message.what = MESSAGE_REFRESH_OFFALL
                else -> message.what = MESSAGE_REFRESH_OFFLINE
            }
            mHandler.sendMessageDelayed(message, 500)
        }
    }

    override fun initData() {
        title = intent.getStringExtra("title")
        // Defaults to 0 when the extra is absent.
        type = intent.getIntExtra("type", 0)
        // Without a title extra, the toolbar falls back to the local-log string resource.
        if (title != null) {
            setTbTitle(title)
        } else {
            setTbTitle(getString(R.string.bt_local_log))
        }
        val message: Message = Message.obtain()
        when (type) {
            0 -> message.what = MESSAGE_REFRESH_OFFLINE
            1 -> {
                // Only type 1 sets a menu title here.
                setTbMenuTitle(getString(R.string.log_upload))
                message.what = MESSAGE_REFRESH_OFFALL
            }
            else -> message.what = MESSAGE_REFRESH_OFFLINE
        }
        mHandler.sendMessageDelayed(message, 500)
    }

    override fun getLayout(): Int {
        return R.layout.activity_offline_log_list
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    override fun onClickMenu() {
        super.onClickMenu()
        val currentTime = System.currentTimeMillis()
        // A tap less than a second after the last accepted one is refused with a toast and does
        // not move lastTime. For example, after a tap accepted at 5000 ms, a tap at 5600 is
        // refused and one at 6000 passes.
        if (currentTime - lastTime >= 1000) {
            lastTime = currentTime
        } else {
            toast("请勿操作频繁")
            return
        }
        //无网络状态不进行日志上传接口
        if (AccountRequest.isWiFiActive(this) || AccountRequest.isNetworkAvailable(this)) { //网络可用
            val logs: MutableList<LogOffLineInfo?> =
                (SPUtil.getStringList("logOffLineInfo") + SPUtil.getStringList2("logOffLineInfos")) as MutableList<LogOffLineInfo?>
            if (logs.size > 0) {
                AccountRequest.insertListLogs(logs, Response.Listener<ResultCodeInfo> { response ->
                    if (response == null) {
                        toast("数据错误")
                        return@Listener
                    }
                    // The message field is the result code: 1 means success, 1000 means the login
                    // is stale and the app exits, and any other value is reported as a failure.
                    when (response.message) {
                        1 -> {
                            toast("日志上传成功")
                            // SPUtil.remove and remove2 run only after a success code; on failure
                            // or a network error nothing here touches the stored logs.
                            SPUtil.remove()
                            SPUtil.remove2()
                            val message: Message = Message.obtain()
                            when (type) {
                                0 -> message.what = MESSAGE_REFRESH_OFFLINE
                                1 -> message.what = MESSAGE_REFRESH_OFFALL
                                else -> message.what = MESSAGE_REFRESH_OFFLINE
                            }
                            mHandler.sendMessageDelayed(message, 500)
                            //更新成功提示音
                            if (mediaPlayer != null) {
                                mediaPlayer?.stop()
                            }
                            if (mediaPlayer != null) {
                                mediaPlayer?.release()
                                mediaPlayer = null
                            }
                            mediaPlayer = MediaPlayer.create(
                                this@OfflineLogListActivity,
                                R.raw.logupsuccess
                            ) //重新设置要播放的音频
                            // MediaPlayer.create returns null when it cannot prepare the sound,
                            // and playback is then skipped.
                            if (mediaPlayer != null) {
                                mediaPlayer?.setOnCompletionListener { mp ->
                                    mp.release()
                                    // The field is cleared only if it still points at this player,
                                    // so a newer player started in the meantime is not dropped.
                                    if (mediaPlayer === mp) mediaPlayer = null
                                }
                                mediaPlayer?.start()
                            }
                        }
                        1000 -> {
                            toast("登录信息过时，请重新登录")
                            BaseApplication.getInstance().exit()
                        }
                        else -> toast("日志上传失败")
                    }
                }, Response.ErrorListener {
                    toast("网络异常,日志保存本地")
                })
            } else {
                toast("暂无离线日志")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending reload messages so handleMessage cannot reach the adapter after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null)
        mediaPlayer?.release()
        mediaPlayer = null
    }

    companion object {
        /**
         * Message codes for mHandler: 1 shows logOffLineInfos alone, and 2 shows it merged with
         * logOffLineInfo.
         */
        const val MESSAGE_REFRESH_OFFLINE = 1
        const val MESSAGE_REFRESH_OFFALL = 2
    }
}
