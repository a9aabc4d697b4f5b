/*
 * Shows one lock task's ordered operation steps and lets the task's operator complete them one at
 * a time, then submit the whole task. initView reads the task and user id from the arguments and
 * wires up the list and submit button. initData loads the steps from the server and, for the
 * operator of an unfinished task, starts a one-second countdown; while its label is visible, step
 * clicks are blocked. A click either opens the lock-step activity or marks the step done on the
 * server, and both paths write the shared mCurrentPositionInfo. Submitting sets the task status to
 * "3" and returns the task to the host activity.
 */
package com.pritaza.jganzhiyun.module.security_lock.fragment

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Response
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pritaza.jganzhiyun.R
import com.pritaza.jganzhiyun.module.app.BaseFragment
import com.pritaza.jganzhiyun.module.security_lock.activity.OpenOperationLockStepActivity
import com.pritaza.jganzhiyun.module.security_lock.adapter.OpenCloseOperationAdapter
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskListInfo
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskOperationListInfo
import com.pritaza.jganzhiyun.net.AccountRequest
import com.pritaza.jganzhiyun.util.DateUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class OperationListFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Task passed in by the host. A status of "3" counts as finished, and taskUserType 0 marks the
     * current user as the operator.
     */
    private lateinit var mData: TaskListInfo.DataBean

    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Step chosen by the last accepted click. Both the server reply and the activity result write
     * its finish flag, so it must be set before either one arrives.
     */
    private lateinit var mCurrentPositionInfo: TaskOperationListInfo.DataBean
    private lateinit var operationAdapter: OpenCloseOperationAdapter
    private var mPosition: Int = 0
    private lateinit var idTaskName: TextView
    private lateinit var idTaskWarm: TextView
    private lateinit var idTaskTime: TextView
    private lateinit var idTaskSubmit: TextView
    /**
     * Countdown length in seconds, taken from timeControl. With 5, the label shows 5, 4, 3, 2, 1
     * and is then hidden, because interval emits 0 to 4 and each tick shows count minus the tick.
     */
    private var count: Int = 0
    private var mUserId = 0
    /**
     * Holds the running countdown so it can be disposed before a restart and when the view is
     * destroyed.
     */
    private var mCountDownDisposable: Disposable? = null

    override fun getLayout(): Int {
        return R.layout.fragment_open_close_list
    }

    override fun initView(view: View) {
        // Both casts throw if the arguments lack "data" as a TaskListInfo.DataBean or "userId" as
        // an Int.
        mData = arguments?.get("data") as TaskListInfo.DataBean
        mUserId = arguments?.get("userId") as Int

        idTaskName = view.findViewById(R.id.id_task_name)
        idTaskWarm = view.findViewById(R.id.id_task_warm)
        idTaskTime = view.findViewById(R.id.id_task_time)
        idTaskSubmit = view.findViewById(R.id.id_task_submit)
        idTaskSubmit.setOnClickListener(this)

        // The countdown length is fixed once per view; refreshing the list does not re-read it.
        count = mData.timeControl
        idTaskName.text =
            mData.electricityPlaceName + " " + mData.deviceCabinetName + " " + mData.task_name
        // The remark label becomes visible only for a non-empty remark; otherwise it keeps its
        // layout default.
        if (!TextUtils.isEmpty(mData.remark)) {
            idTaskWarm.visibility = View.VISIBLE
            idTaskWarm.text = "备注：" + mData.remark
        }
        mRefreshLayout = view.findViewById(R.id.id_refresh_layout)
        mRecyclerView = view.findViewById(R.id.id_recycler_view)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = layoutManager
        operationAdapter = OpenCloseOperationAdapter()
        mRecyclerView.adapter = operationAdapter
        operationAdapter.onItemClickListener = this
        // Pull-to-refresh runs initData again, which also restarts the countdown for an operator.
        mRefreshLayout.setOnRefreshListener {
            initData()
        }
        // Either callback in initData dismisses this dialog.
        showWaitDialog()
    }

    override fun initData() {
        AccountRequest.getOpreateStep(mData.id, mData.deviceCabinetId, mData.operatorUserId,
            Response.Listener {
                hideWaitDialog()
                mRefreshLayout.isRefreshing = false
                // Message code 1 means success and 1000 means the login has expired; any other
                // code is a generic failure.
                if (it.message == 1) {
                    // An empty step list returns early, so the adapter keeps whatever rows it
                    // already shows.
                    if (it.data.isEmpty()) {
                        toast("没有需要操作的锁具")
                        return@Listener
                    }
                    operationAdapter.setNewData(it.data)
                    // Submit appears only when the last step is finished, the task is not yet
                    // status "3", and the user is the operator. Nothing here hides it again.
                    if (TextUtils.equals(
                            "1",
                            it.data[it.data.size - 1].finish
                        ) && !TextUtils.equals(
                            "3",
                            mData.status
                        ) && mData.taskUserType == 0
                    ) {
                        idTaskSubmit.visibility = View.VISIBLE
                    }
                } else if (it.message == 1000) {
                    toast("登录信息失效，请重新登录")
                } else {
                    toast("请求失败")
                }
            },
            Response.ErrorListener {
                toast("网络请求异常")
                hideWaitDialog()
                mRefreshLayout.isRefreshing = false
            })
        // The countdown starts as soon as the request is sent, without waiting for the response.
        if (mData.taskUserType == 0 && !TextUtils.equals("3", mData.status))
            getCountDownTimer()

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val currentTime = DateUtil.getCurrentDate()
        val startCompare = DateUtil.compareDate(currentTime, mData.startTime)
        val endCompare = DateUtil.compareDate(DateUtil.getCurrentDate(), mData.endTime)
        // The click is refused when the start comparison gives -1 or the end comparison gives 1.
        if (-1 == startCompare || 1 == endCompare) {
            toast("未在任务时间范围内！")

            return
        }
        // Only the operator may act. A task with status "1" is refused as not yet reviewed, and a
        // visible countdown label refuses the click until the timer completes.
        if (mData.taskUserType == 0) {
            if (TextUtils.equals("1", mData.status)) {
                if (mData.taskUserType == 0) {
                    toast("任务未审核！")
                    return
                }
            }
            if (idTaskTime.visibility == View.VISIBLE) {
                toast("正在倒计时")
                return
            }
        } else {
            toast("非操作人不可操作")
            return
        }
        mCurrentPositionInfo = adapter?.getItem(position) as TaskOperationListInfo.DataBean
        // Steps go strictly in order. With finish flags "1", "0", "0", clicking row 1 is allowed,
        // while row 2 is refused because row 1 is unfinished. A finished step can never be redone.
        if (position == 0) {
            if (TextUtils.equals("1", mCurrentPositionInfo.finish)) {
                toast("当前步骤已完成")
                return
            }
        } else {
            val positionInfo: TaskOperationListInfo.DataBean? =
                adapter.getItem(position - 1) as TaskOperationListInfo.DataBean?
            if (!TextUtils.equals("1", positionInfo!!.finish)) {
                toast("请按顺序操作！")
                return
            }
            if (TextUtils.equals("1", mCurrentPositionInfo.finish)) {
                toast("当前步骤已完成")
                return
            }
        }
        mPosition = position + 1
        // A step with locks opens the lock-step activity with request code 0, and the result
        // arrives in onActivityResult. A step without locks is marked done on the server right
        // away.
        if (1 == mCurrentPositionInfo.hasLock) {
            val intent = Intent(mContext, OpenOperationLockStepActivity::class.java)
            intent.putExtra("data", mCurrentPositionInfo)
            intent.putExtra("taskId", mData.id)
            startActivityForResult(intent, 0)
        } else {
            showWaitDialog()
            mUpdateOperateStepStatus(mCurrentPositionInfo.id, position)
        }
    }

    private fun getCountDownTimer() {
        // Disposing first ensures that only one timer drives the label.
        mCountDownDisposable?.dispose()
        mCountDownDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
            .take(count.toLong()) //设置循环次数
            .observeOn(AndroidSchedulers.mainThread())//在主线程中操作
            .doOnNext { aLong ->
                Log.e(TAG, "accept: " + (count - aLong))
                // Each tick shows the label, and that visibility is what blocks further step
                // clicks.
                idTaskTime.visibility = View.VISIBLE
                idTaskTime.text = (count - aLong).toString()
            }
            .doOnComplete {
                // Hiding the label lets onItemClick accept clicks again and lets onActivityResult
                // restart the timer.
                idTaskTime.visibility = View.GONE
            }
            .subscribe()
    }

    override fun onDestroyView() {
        // Stops pending ticks from touching views after the view is gone.
        mCountDownDisposable?.dispose()
        mCountDownDisposable = null
        super.onDestroyView()
    }

    private fun mUpdateOperateStepStatus(id: Int, position: Int) {
        AccountRequest.updateOperateStepStatus(
            id,
            (position + 1).toString(),
            Response.Listener {
                hideWaitDialog()
                when (it.message) {
                    1 -> {
                        // Marks the step finished locally and redraws its row. The last row's flag
                        // then decides whether submit appears.
                        mCurrentPositionInfo.finish = "1"
                        operationAdapter.notifyItemChanged(position)
                        if (TextUtils.equals(
                                "1",
                                operationAdapter.data[operationAdapter.itemCount - 1].finish
                            )
                        ) {
                            idTaskSubmit.visibility = View.VISIBLE
                        }
                        // With a count of 0 no timer is started, so step clicks are never blocked.
                        if (count != 0)
                            getCountDownTimer()
                    }
                    1000 -> {
                        toast("登录信息失效，请重新登录")
                    }
                    else -> {
                        toast(it.messageText)
                    }
                }
            },
            Response.ErrorListener {

                toast("网络请求异常")
                hideWaitDialog()
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.id_task_submit -> {
                showWaitDialog()
                AccountRequest.finishTaskStatus(
                    mUserId,
                    mData.id,
                    Response.Listener {
                        hideWaitDialog()
                        when (it.message) {
                            1 -> {
                                toast("任务已完成")
                                // The finished task is put on the host activity's own intent and
                                // returned with result code 2 before the activity closes.
                                mData.status = "3"
                                activity?.apply {
                                    this.intent.putExtra("data", mData)
                                    this.setResult(2, this.intent)
                                    this.finish()
                                }
                            }
                            1000 -> {
                                toast("登录信息失效，请重新登录")
                            }
                            else -> {
                                toast(it.messageText)
                            }
                        }
                    },
                    Response.ErrorListener {
                        toast("网络请求异常")
                        hideWaitDialog()
                    })

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        // Only request 0 with result 1 and a "data" step is handled. The lock list is always
        // copied back into the chosen step.
        if (requestCode == 0) {
            if (1 == resultCode) {
                val mCurrentInfo = data.getSerializableExtra("data") as TaskOperationListInfo.DataBean
                mCurrentPositionInfo.cabinetLockList = mCurrentInfo.cabinetLockList
                if (TextUtils.equals("1", mCurrentInfo.finish)) {
                    // The finish flag is applied only when no countdown is showing. If the label
                    // is still visible, the step stays unfinished locally.
                    if (idTaskTime.visibility == View.GONE) {
                        getCountDownTimer()
                        mCurrentPositionInfo.finish = "1"
                        operationAdapter.notifyDataSetChanged()
                        if (TextUtils.equals(
                                "1",
                                operationAdapter.data[operationAdapter.itemCount - 1].finish
                            )
                        ) {
                            idTaskSubmit.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * True once the task has status "3", either loaded that way or set by a successful submit.
     */
    fun onFinishStep(): Boolean {
        return TextUtils.equals("3", mData.status)
    }
}
