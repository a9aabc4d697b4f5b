/*
 * Drives one cabinet-opening step: it lists the step's locks, lets the user act on them only in
 * order, and moves each one through open and close over Bluetooth. A tapped lock becomes
 * mLockStepInfo and mPosition; if its MAC is already connected the open/close dialog appears at
 * once, otherwise BluetoothListActivity is started and the dialog follows the connection
 * broadcast. The dialog buttons send the command through instructionUtil, and opening waits until
 * the server time has been fetched on a worker thread and handed back through mHandler. Local
 * broadcasts from the lock side trigger updateLockStatus, whose success writes status 1 or 3 into
 * the shared list and reruns setNextColor to recompute highlights and whether submit is allowed.
 * Submitting posts the step status and returns the updated mData as the activity result.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity

import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pritaza.jganzhiyun.R
import com.pritaza.jganzhiyun.module.app.BaseActivity
import com.pritaza.jganzhiyun.module.app.BaseApplication
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity
import com.pritaza.jganzhiyun.module.app.util.instructionUtil
import com.pritaza.jganzhiyun.module.security_lock.adapter.LockOperationOrderAdapter
import com.pritaza.jganzhiyun.module.security_lock.entity.CommonInfo
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskOperationListInfo
import com.pritaza.jganzhiyun.net.AccountRequest
import com.pritaza.jganzhiyun.util.Constants
import com.pritaza.jganzhiyun.util.MyLog
import com.pritaza.jganzhiyun.widget.CustomDialogSingle

import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 开柜流程界面
 */
class OpenOperationLockStepActivity : BaseActivity(),
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Task id from the launching intent, sent with every lock status update; 0 when the extra is
     * absent.
     */
    private var mTaskId:Int = 0

    //上锁接口数据信息集合（此界面，单例）
    private lateinit var mData: TaskOperationListInfo.DataBean

    //适配器初始化
    private var mAdapter: LockOperationOrderAdapter? = null

    //每个锁列表状态信息
    private lateinit var mLockStepListInfo: List<TaskOperationListInfo.DataBean.CabinetLockListBean>

    //当前操作锁的下标
    private var mPosition: Int = 0

    /**
     * Lock most recently tapped; the broadcast handlers act on it, and the connect handler
     * dereferences it with !!, so onItemClick must have set it first.
     */
    private var mLockStepInfo: TaskOperationListInfo.DataBean.CabinetLockListBean? = null

    private var mRecyclerView: RecyclerView? = null

    private var manager: LinearLayoutManager? = null

    private var idOperationLockSubmit: TextView? = null

    /**
     * Recomputed by setNextColor; the submit click is refused while this is false.
     */
    private var mustOpenFinish: Boolean = false//检测必须开的门都已经打开

    /**
     * True when setNextColor finds an open lock (status 1) after the last closed one (status 3);
     * forward highlighting is then skipped.
     */
    private var statusOpen: Boolean = false//检测是否有其他门打开

    /**
     * Last server time formatted as yyyyMMddHHmmss and also copied into Constants.BLETIME; written
     * from the worker thread.
     */
    private var times: String? = null
    /**
     * Message codes posted by getInternetTime: 0x04 means the time was fetched and the open
     * command may go out, 0x05 means the fetch failed.
     */
    private val ST_LOCK_TIMING_NETS = 0X04
    private val ST_KEY_TIMING_NET_NOTS = 0X05
    private lateinit var mDialogTitle:String
    /**
     * Bound to the main looper so the open command and the toast run on the UI thread; nulled in
     * onDestroy, after which late worker results are dropped.
     */
    private var mHandler: Handler? = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                ST_LOCK_TIMING_NETS -> instructionUtil.lbopenLock()
                ST_KEY_TIMING_NET_NOTS -> toast("获取网络时间失败")
            }
        }
    }
    /**
     * The single open/close dialog in use; openLockDialog cancels the previous one before building
     * a new one, and the button clicks cancel it.
     */
    private var dialognb: CustomDialogSingle? = null

    override fun initView(savedInstanceState: Bundle?) {
        setTbTitle(getString(R.string.security_lock_order))
        idOperationLockSubmit = findViewById(R.id.id_operation_lock_submit)
        mRecyclerView = findViewById(R.id.id_recycler_view)
        manager = LinearLayoutManager(this)
        manager?.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView?.layoutManager = manager
        mAdapter = LockOperationOrderAdapter()
        mRecyclerView?.adapter = mAdapter
        mAdapter?.onItemClickListener = this
        // Registered before initData fills the list and unregistered in onDestroy; only the four
        // actions from makeGattUpdateIntentFilter reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(bleStatusChangeReceiver, makeGattUpdateIntentFilter())

        idOperationLockSubmit?.setOnClickListener(this)

    }

    override fun initData() {
        // The cast fails unless the launcher passed a DataBean under "data". mLockStepListInfo is
        // the same list object as mData.cabinetLockList, so status changes made through either are
        // returned in onBackPressed.
        mData = intent.getSerializableExtra("data") as TaskOperationListInfo.DataBean
        mTaskId = intent.getIntExtra("taskId",0)
        mLockStepListInfo = mData.cabinetLockList
        mAdapter?.setNewData(mLockStepListInfo)
        setNextColor(mLockStepListInfo)
    }

    override fun getLayout(): Int {
        return R.layout.activity_open_operation_lock_step
    }

    /**
     * 广播
     */
    private fun makeGattUpdateIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.example.onlock.application.BLUEOTG_COLSE_LE_OPEN") // 蓝牙
        intentFilter.addAction("com.example.onlock.application.NB_COLSE_WINDOWS") // NB
        intentFilter.addAction("com.example.onlock.application.BLUEOTG_COLSE_BLE_ORDER") // 指令
        intentFilter.addAction("com.example.onlock.application.BLUEOTG_COLSE_LE_OPERATION") // 开锁关锁成功
        return intentFilter
    }

    //开关锁广播
    private val bleStatusChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Each action maps to one step: connected shows the dialog for the current lock,
            // command-sent hides the wait dialog, and the two result actions report the lock as
            // open (1) or closed (2).
            when (intent.action) {
                "com.example.onlock.application.BLUEOTG_COLSE_LE_OPEN" -> {
                    toast("蓝牙连接成功")
                    openLockDialog(mLockStepInfo!!.status)
                }

                "com.example.onlock.application.BLUEOTG_COLSE_BLE_ORDER" -> {//发送开关锁指令成功
                    MyLog.i(TAG, "关锁指令发送成功")
                    hideWaitDialog()
                }

                "com.example.onlock.application.BLUEOTG_COLSE_LE_OPERATION" -> {//下位机假如反馈了开锁或关锁指令，我们就更新接口
                    // Code 2 reaches the else branch of updateLockStatus, which stores the lock
                    // locally as closed (status 3) and drops the connection.
                    mLockStepInfo?.let { updateLockStatus(it.lockId, 2) }
                }

                "com.example.onlock.application.NB_COLSE_WINDOWS" -> {//nb物联网
                    mLockStepInfo?.let {
                        updateLockStatus(it.lockId, 1)
                    }
                }
            }
        }
    }


    /**
     * 点击事件
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.toolbar_back_all -> {
                onBackPressed()
            }


            R.id.id_operation_lock_submit -> {
                // mustOpenFinish comes from the last setNextColor run, so the step can only be
                // submitted once the list state allows it.
                if (!mustOpenFinish) {
                    toast("锁具开关未完成")
                    return
                }
                showWaitDialog()
                mUpdateOperateStepStatus(mData.id, mData.sort)
            }

            //蓝牙开锁
            R.id.bt_open_ble -> {
                showWaitDialog("正在开锁")
                // Shared Constants fields are set before the command is sent; the open command
                // itself waits for getInternetTime to post ST_LOCK_TIMING_NETS, so it is sent only
                // if the server time was fetched.
                Constants.mState = 10003
                Constants.unlock_type = "BLE"
                Constants.OTGCLICKTYPE = "ble"
                getInternetTime("JGLOCK03")
                dialognb?.cancel()
            }

            //蓝牙关锁
            R.id.bt_close_ble -> {
                showWaitDialog("正在关锁")
                Constants.mState = 10004
                Constants.unlock_type = "BLE"
                Constants.OTGCLICKTYPE = "ble"
                // Closing sends the command directly, with no time fetch.
                instructionUtil.lbcolseLock()
                dialognb?.cancel()
            }
        }
    }

    /**
     * 点击锁柜列表Item项操作
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The tapped item is stored before any check, so even a rejected tap replaces
        // mLockStepInfo.
        mLockStepInfo = mAdapter?.getItem(position) as TaskOperationListInfo.DataBean.CabinetLockListBean
        //点击第一个，如果第一个已经完成再次点击要提示已完成
        if (position == 0) {
            if (3 == mLockStepInfo!!.status) {
                toast("当前锁已经完成！")
                return
            }
        } else  //进行重点操作，连续2把锁进行判断，后面锁不能提前是必须打开，后面锁状态不能是0
        {
            // Scans every lock from last to first against the tapped index. A later must-open lock
            // that has left status 0, an earlier must-open lock not yet closed (3), or an earlier
            // optional lock still open (1) rejects the tap. Example: for [must/3, optional/0,
            // must/0], tapping index 2 passes; if index 2 were must/1, tapping index 1 fails at
            // i=2.
            val mSize = mData.cabinetLockList.size
            var i = mSize - 1
            while (i >= 0) {
                val tempMustOpen: Int = mData.cabinetLockList.get(i).mustOpen //1-是必须开的锁，0-不是必须开的锁
                val tempStatusOpen: Int = mData.cabinetLockList.get(i).status // 1-开，2-关
                if (i == position && null != mLockStepInfo) {
                    if (3 == mLockStepInfo!!.status) {
                        toast("当前锁已经完成！")
                        return
                    }
                }
                if (i > position) {
                    if (1 == tempMustOpen && 0 != tempStatusOpen) {
                        toast("请按顺序开关锁！")
                        return
                    }
                } else if (i < position) {
                    if (1 == tempMustOpen && 3 != tempStatusOpen) {
                        toast("请按顺序开关锁！")
                        return
                    } else if (tempMustOpen == 0 && 1 == tempStatusOpen) {
                        toast("请按顺序开关锁！")
                        return
                    }
                }
                i--
            }
        }
        Constants.MAC = mLockStepInfo?.mac
        // updateLockStatus later writes the new status at this index.
        mPosition = position
        // When already connected the dialog opens immediately and the method returns, skipping the
        // notify below; otherwise the dialog waits for the BLUEOTG_COLSE_LE_OPEN broadcast.
        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
            mLockStepInfo?.let { openLockDialog(it.status) }
            return
        } else {
            //连接蓝牙
            mLockStepInfo?.let { connectBle(it) }
        }
        adapter?.notifyItemChanged(position)
    }


    /**
     * Recomputes each lock's isShowWarm flag and the submit button state from the current
     * statuses; mPosition is left at the last closed lock and is reused by later calls and by
     * updateLockStatus.
     */
    fun setNextColor(lockList: List<TaskOperationListInfo.DataBean.CabinetLockListBean>) {
        //判断总长度，什么状态去哪里,
        for (i in lockList.indices) {
            if (3 == lockList[i].status) {
                mPosition = i
                statusOpen = false
            } else if (1 == lockList[i].status) {
                statusOpen = true
            }
        }
        //这是正常点击的情况
        for (i in lockList.indices) {
            val status = lockList[i].status
            //判断其他在几层
            if (0 == i) {
                if (0 == status || 1 == status) {
                    lockList[i].isShowWarm = true
                    return
                }
            } else //pos 比xx锁高
            {
                // Any open lock after the first clears all highlights, disables submit and ends
                // the method.
                if (1 == status) //如果状态等于开
                {
                    //其他颜色都变成淡淡的
                    for (pos in lockList.indices) {
                        lockList[pos].isShowWarm = false
                    }
                    mustOpenFinish = false
                    idOperationLockSubmit?.background = getDrawable(R.drawable.bt_select_video_function)
                    return
                }
                // Locks up to the last closed one lose their highlight.
                if (i <= mPosition) {
                    for (pos in 0..i) {
                        lockList[pos].isShowWarm = false
                    }
                } else if (i > mPosition) {//运行正常往上提示
                    // Highlights from i forward through the first must-open lock and returns
                    // there; optional locks before it are highlighted with it.
                    if (!statusOpen) {
                        for (j in i until lockList.size) {
                            lockList[j].isShowWarm = true
                            if (1 == lockList[j].mustOpen) {
                                return
                            }
                        }
                    }
                }
            }
        }
        // Each iteration overwrites mustOpenFinish and the background, so the last lock decides:
        // submit is allowed if it is closed, or untouched and optional. Example: [3, optional/0]
        // gives true; [3, must/0] never gets here because the second pass returns at the must-open
        // lock.
        val size = mData.cabinetLockList.size
        //设置本次便利可以开锁几把
        for (i in mPosition until size) {
            if (1 == lockList[i].status) { //状态为开，按钮为不可以提交状态
                mustOpenFinish = false
                idOperationLockSubmit?.background = getDrawable(R.drawable.bt_select_video_function)
            } else if (3 != lockList[i].status) { //不是开，也不是关
                if (1 == lockList[i].mustOpen) { //必须开
                    mustOpenFinish = false //这个按钮还是变成灰色禁用
                    idOperationLockSubmit?.background = getDrawable(R.drawable.bt_select_video_function)
                } else {
                    mustOpenFinish = true
                    idOperationLockSubmit?.background = getDrawable(R.drawable.shap_btn)
                }
            } else {
                mustOpenFinish = true
                idOperationLockSubmit?.background = getDrawable(R.drawable.shap_btn)
            }
        }
    }

    private fun connectBle(mLockStepInfo: TaskOperationListInfo.DataBean.CabinetLockListBean) {
        // With Bluetooth off it only requests turning it on and returns, so the user has to tap
        // the lock again; otherwise BluetoothListActivity is started with the lock's MAC under
        // "maced".
        if (!BaseApplication.mClient.isBluetoothOpened) {
            BaseApplication.mClient.openBluetooth()
            return
        }
        val intent = Intent(this, BluetoothListActivity::class.java)
        intent.putExtra("userId", "")
        intent.putExtra("cID", "")
        intent.putExtra("maced", mLockStepInfo.mac)
        startActivity(intent)
    }

    /**
     * 开关锁弹框
     */
    fun openLockDialog(mStatus: Int) {
        val mToolView = LayoutInflater.from(this).inflate(R.layout.open_the_nbdoor, null)
        val mLinearLayout = mToolView.findViewById<LinearLayout>(R.id.ll_nb)
        mLinearLayout.visibility = View.VISIBLE
        val btOpenBle = mToolView.findViewById<Button>(R.id.bt_open_ble)
        val btCloseBle = mToolView.findViewById<Button>(R.id.bt_close_ble)
        val mLine = mToolView.findViewById<View>(R.id.tv_linecolse)
        // Status 0 shows only the open button and hides the divider; status 1 shows the close
        // button. Both buttons route to onClick.
        if (mStatus == 0) {
            mDialogTitle = "蓝牙开锁"
            btOpenBle.visibility = View.VISIBLE
            mLine.visibility = View.GONE
        } else if (1 == mStatus) {
            mDialogTitle = "蓝牙关锁"
            btCloseBle.visibility = View.VISIBLE
        }
        btOpenBle.setOnClickListener(this)
        btCloseBle.setOnClickListener(this)
        // Only one dialog exists at a time.
        if (dialognb != null) {
            dialognb?.cancel()
        }
        dialognb = CustomDialogSingle.Builder(this)
            .setTitle(mDialogTitle)
            .setContentView(mToolView)
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .create()
        // 显示dialog
        if (!isFinishing) {
            // Showing is skipped while the activity is finishing.
            dialognb?.show()
        }
    }

    /**
     * 操作完成后提交上传信息
     */
    private fun mUpdateOperateStepStatus(operationId: Int, mSort: String) {
        // Server message 1 marks the step finished and leaves through onBackPressed, which passes
        // mData back; 1000 means the login has expired.
        AccountRequest.updateOperateStepStatus(operationId, mSort, object : Response.Listener<CommonInfo> {
            override fun onResponse(commonInfo: CommonInfo) {
                hideWaitDialog()
                when (commonInfo.message) {
                    1 -> {
                        mData.finish = "1"
                        onBackPressed()
                    }

                    1000 -> {
                        //登陆信息失效，请重新登陆
                        toast("登录信息失效，请重新登录")
                    }

                    else -> toast(commonInfo.messageText)
                }
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(volleyError: VolleyError?) {
                toast("网络请求异常")
                hideWaitDialog()
            }
        })
    }

    /**
     * 每次开关锁后，调用该方法改变锁状态
     */
    private fun updateLockStatus(lockId: Int, status: Int) {
        // Reports the new status for the lock at mPosition; on success the local entry becomes 1
        // for open or 3 for any other reported code, then highlights and the list are refreshed.
        AccountRequest.updateLockStatus(mTaskId,lockId,status,mData.id, object : Response.Listener<CommonInfo> {
            override fun onResponse(commonInfo: CommonInfo) {
                hideWaitDialog()
                when (commonInfo.message) {
                    1 -> {
                        //开锁成功
                        if (status == 1) {
                            MyLog.i(TAG, "开锁成功")
                            mLockStepListInfo[mPosition].status = 1
                            setNextColor(mLockStepListInfo)
                            mData.cabinetLockList[mPosition] = mLockStepListInfo[mPosition]
                            mAdapter?.notifyDataSetChanged()
                        } else {//关锁成功
                            MyLog.i(TAG, "关锁成功")
                            mLockStepListInfo[mPosition].status = 3
                            setNextColor(mLockStepListInfo)
                            mData.cabinetLockList[mPosition] = mLockStepListInfo[mPosition]
                            mAdapter?.notifyDataSetChanged()
                            //关锁成功断开蓝牙
                            BaseApplication.mClient.clearRequest(Constants.MAC,0)
                            BaseApplication.mClient.disconnect(Constants.MAC)
                        }
                    }

                    1000 -> {
                        //登陆信息失效，请重新登陆
                        toast("登录信息失效，请重新登录")
                    }

                    else -> toast(commonInfo.messageText)
                }
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(volleyError: VolleyError?) {
                toast("网络请求异常")
                hideWaitDialog()
            }
        })
    }

    //获取服务器时间
    private fun getInternetTime(type: String) {
        // Runs on a worker thread because the connection is a blocking network call; results reach
        // the UI thread only through mHandler.
        Thread(Runnable {
            var url: URL?//取得资源对象
            val message = Message()
            val formatter = SimpleDateFormat("yyyyMMddHHmmss")
            try {
                //设置需要请求的IP  端口
                url = URL("http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT)
                MyLog.i(TAG, "校时服务器：http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT)
                val uc = url.openConnection()//生成连接对象
                uc.connect() //发出连接
                // URLConnection.getDate reads the response Date header in milliseconds, or 0 when
                // the header is absent.
                val ld = uc.date //取得网站日期时间
                val date = Date(ld) //转换为标准时间对象
                times = formatter.format(date)
                Constants.BLETIME = times
                MyLog.i(TAG, "获取时间times=$times")
                // Only the JGLOCK03 type triggers the open command; other types just store the
                // time.
                if ("JGLOCK03" == type) {
                    message.what = ST_LOCK_TIMING_NETS
                    mHandler?.sendMessage(message)
                }
            } catch (e: Exception) {
                // Any failure, including an unreachable server, posts the failure code instead.
                message.what = ST_KEY_TIMING_NET_NOTS
                mHandler?.sendMessage(message)
                e.printStackTrace()
            }
        }).start()
    }
    override fun onBackPressed() {
        //设置result  和状态
        intent.putExtra("data", mData)
        setResult(1, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending time messages are removed and the handler nulled, so a worker that finishes
        // later cannot send an open command after destruction.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        // A lock link that is still connected is cleared and dropped on exit.
        if (BaseApplication.mClient.getConnectStatus(Constants.MAC) == BluetoothProfile.STATE_CONNECTED) {
            BaseApplication.mClient.clearRequest(Constants.MAC, 0)
            BaseApplication.mClient.disconnect(Constants.MAC)
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bleStatusChangeReceiver)
    }
}
