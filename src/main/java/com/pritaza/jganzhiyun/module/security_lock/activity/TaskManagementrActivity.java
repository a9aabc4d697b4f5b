/*
 * Shows a paged list of the user's tasks fetched from the server, with pull-to-refresh, load-more
 * and a local broadcast that restart from page one by clearing both lists and calling
 * requestTaskList. Each response is merged with a locally stored task list: a stored task with the
 * same id passes its offline flag to the fresh bean, and beans with status 3 are also collected
 * and saved under "ordinaryTasklist". Tapping a row opens TaskLoadActivity with that bean, and an
 * OK result replaces the row in the list, the stored list and the adapter, at the position kept in
 * mPosition. When started with a positive message id, the screen also marks that push message read
 * and then sets the launcher badge to the unread count.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.adapter.TaskOfflineAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.MessagequqeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class TaskManagementrActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mRefreshLayout;
    private TaskOfflineAdapter mAdapter;
    private int userId;
    /**
     * One-based page number. It is raised before a load-more request and lowered again on a
     * network error, so the failed page is asked for again.
     */
    private int page = 1;
    /**
     * Row index of the last tapped item, read back when TaskLoadActivity returns.
     */
    private int mPosition;
    /**
     * Holds every page loaded since the last reset. The whole list is handed to the adapter after
     * each page.
     */
    private List<TasksInfo.TasksBean> taskList = new ArrayList<>();
    /**
     * Built on the first session-expired response and reused for any later one.
     */
    private CustomDialogSingle dialogin;
    /**
     * Status-3 beans from all pages loaded since the last reset. The whole list is saved again
     * after each page.
     */
    private List<TasksInfo.TasksBean> ordinaryTasklist = new ArrayList<>();
    private String TAG = "TaskManagementrActivity";
    /**
     * Registered only through LocalBroadcastManager, so only in-process local broadcasts reach it.
     * It performs the same reset as a pull-to-refresh.
     */
    private final BroadcastReceiver taskStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            switch (action) {
                case "com.example.onlock.application.REFRESHVIEW_TASK":
                    page = 1;
                    taskList.clear();
                    ordinaryTasklist.clear();
                    requestTaskList();
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.bt_task_manager));
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                taskList.clear();
                ordinaryTasklist.clear();
                requestTaskList();
            }
        });

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new TaskOfflineAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        registerReceivers();
    }

    @Override
    public void initData() {
        // Falls back to 0 when the starter gave no user id.
        userId = getIntent().getIntExtra("userId", 0);

        //获取推送Id
        try {
            // A value of 0 or a missing extra means the screen was not opened from a push message,
            // and nothing is marked read.
            int messageId = getIntent().getIntExtra("messageId", 0);
            if (messageId > 0) {
                requstReadMsg(messageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both the success and the error callback of requestTaskList hide this dialog.
        showWaitDialog();
        requestTaskList();
    }


    /**
     * Reports the push message as read. Only a reply with message == 1 leads on to refreshing the
     * badge count, and network errors are ignored.
     */
    private void requstReadMsg(int id) {
        AccountRequest.readPushMessage(userId, id, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo response) {
                if (response == null) {
                    toast("数据错误");
                    return;
                } else {
                    if (response.message == 1) {
                        allMsgCount();
                        MyLog.i(TAG, "已读");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void allMsgCount() {
        // Fetches the push message list only to read its unread count and pass it to
        // ShortcutBadger as the launcher icon badge.
        AccountRequest.pushMessageList(userId, 1, new Response.Listener<MessagequqeInfo>() {
            @Override
            public void onResponse(MessagequqeInfo response) {
                if (response == null) {
                    toast("数据错误");
                    return;
                } else {
                    if (response.getMessage() == 1) {
                        int unread_count = response.getUnread_count();
                        ShortcutBadger.applyCount(TaskManagementrActivity.this, unread_count);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(TAG, " pushMessageList  VolleyError 请求异常");
            }
        });
    }

    private void registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(taskStatusChangeReceiver,
                taskGattUpdateIntentFilter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in initView, so the receiver is not kept after the activity
        // is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskStatusChangeReceiver);
    }

    private static IntentFilter taskGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.REFRESHVIEW_TASK");

        return intentFilter;
    }

    private void requestTaskList() {
        // Asks for page `page` and appends the result to taskList. Callers must set page first:
        // reset it to 1 and clear both lists for a refresh, or raise it for load-more.
        AccountRequest.findOrderTask(userId, page, 1, 0, new Response.Listener<TasksInfo>() {
            @Override
            public void onResponse(TasksInfo response) {
                // The wait dialog and the swipe indicator stop whatever the outcome.
                hideWaitDialog();
                mRefreshLayout.setRefreshing(false);

                if (response == null) {
                    toast("数据错误");
                    return;
                } else {
                    if (response.getMessage() == 1) {
                        // An empty later page ends load-more. An empty first page falls through
                        // instead and leaves an empty list.
                        if (page > 1) {
                            if (response.getTask() == null || response.getTask().size() <= 0) {
                                toast("无更多内容");
                                mAdapter.loadMoreEnd();
                                return;
                            }
                        }


                        // The stored list is read once per response. Each new bean is compared
                        // with every stored bean, so when several stored entries share an id, the
                        // last one sets the flag.
                        List<TasksInfo.TasksBean> taskInfoList = SPUtil.getTaskInfoList(SPUtil.TASK_INFO);
                        //不为空
                        if (response.getTask() != null) {
                            for (int i = 0; i < response.getTask().size(); i++) {
                                TasksInfo.TasksBean bean = response.getTask().get(i);
                                if (taskInfoList != null && taskInfoList.size() > 0) {
                                    for (int j = 0; j < taskInfoList.size(); j++) {
                                        if (taskInfoList.get(j).getTask_id() == bean.getTask_id()) {
                                            bean.setTask_offline(taskInfoList.get(j).isTask_offline());
                                        }
                                    }
                                }

                                taskList.add(bean);

                                // Status 3 is the only status that puts a bean into
                                // ordinaryTasklist.
                                if (bean.getTask_status() == 3) {
                                    ordinaryTasklist.add(bean);
                                }

                            }
                            //列表添加完成后保存状态为3的任务
                            SPUtil.saveOfflineInfoList("ordinaryTasklist", ordinaryTasklist);
                            MyLog.i(TAG, "钥匙任务任务本地存入");
                        }

                        // Both branches show the full accumulated list. Later pages must also end
                        // the load-more spinner.
                        if (page > 1) {
                            mAdapter.setNewData(taskList);
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.setNewData(taskList);
                        }
                    } else if (response.getMessage() == 1000) {
                        if (dialogin == null) {
                            View view = LayoutInflater.from(TaskManagementrActivity.this).inflate(R.layout.key_connet, null);
                            TextView textView = (TextView) view.findViewById(R.id.key_connet);
                            textView.setText("登录信息已失效，请重新登录");
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(TaskManagementrActivity.this);
                            builder.setTitle("提示")
                                    .setContentView(view)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            BaseApplication.getInstance().exit();
                                        }
                                    });
                            dialogin = builder.create();
                        }
                        dialogin.show();
                    } else {
                        toast("请求失败");
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(TAG, "请求失败！");
                toast("请求失败");
                hideWaitDialog();
                mRefreshLayout.setRefreshing(false);
                // Only a later page is rolled back. Example: a load-more raised page from 2 to 3,
                // the request fails, and page returns to 2, so the next load-more asks for page 3
                // again.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Returns early when the adapter yields no item for the tapped position.
        TasksInfo.TasksBean data = (TasksInfo.TasksBean) adapter.getItem(position);

        if (data == null) {
            return;
        }
        mPosition = position;
        Intent intent = new Intent(this, TaskLoadActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("userId", userId);
        intent.putExtra("show", true);
        // Request code 0 is the value onActivityResult checks.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request. The error callback undoes this.
        page++;
        requestTaskList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Leaving TaskLoadActivity without setting a result delivers a null intent, and nothing
        // changes.
        if (intent == null) {
            return;
        }
        if (requestCode == 0) {
            if (Activity.RESULT_OK == resultCode) {
                TasksInfo.TasksBean data = (TasksInfo.TasksBean) intent.getSerializableExtra("data");

                // The stored TASK_INFO list is rewritten from the whole taskList, so later
                // responses pick up the changed offline flag. Example: tap row 2 and get back a
                // bean with task_offline true. Row 2 is replaced, and on the next refresh the bean
                // with that task id takes true from the stored list.
                taskList.set(mPosition, data);
                SPUtil.remove(SPUtil.TASK_INFO);
                SPUtil.setTaskInfoList(SPUtil.TASK_INFO, taskList);
                mAdapter.setData(mPosition, data);
            }

        }
    }
}
