/*
 * Shows a user's tasks in a pull-to-refresh RecyclerView with paged loading, chosen by the type
 * extra. requestTaskList is the single fetch path: initData, swipe refresh, the local broadcast
 * receiver and load-more each set page and then call it. Its response replaces the adapter data on
 * the first page and appends on later pages. Type 3 starts at page 0 and ends load-more after that
 * page; other types start at page 1. When the screen is opened from a push message, the message is
 * marked read and the launcher badge is reset to the server's unread count, and tapping a row
 * opens TaskLoadActivity with that task.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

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
import com.pritaza.jganzhiyun.module.security_lock.adapter.TaskListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.MessagequqeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class LatestMissionActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    private TaskListAdapter mAdapter;
    /**
     * Page sent to requestTaskList: reset to 0 for type 3 and 1 otherwise, then raised by
     * onLoadMoreRequested.
     */
    private int page = 1;
    /**
     * Type from the launching Intent: 3 gets the new-task title, 2 is filtered to tasks with
     * status 2, and the whole response is listed for any type other than 2.
     */
    private int taskType;
    private String TAG = "LatestMissionctivity";
    private CustomDialogSingle dialogin;
    private int userId;
    //所有未下发任务
    private List<TasksInfo.TasksBean> notIssueList = new ArrayList<>();
    /**
     * Rebuilt from each response when the type is not 2, so it holds only the most recent page.
     */
    private List<TasksInfo.TasksBean> issueList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        mRefresh = findViewById(R.id.id_refresh_layout);
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        mRecyclerView = findViewById(R.id.id_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new TaskListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end, until
        // loadMoreEnd is called.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // Registered here and unregistered in onDestroy, so refresh broadcasts are heard for the
        // whole life of the screen.
        registerReceivers();
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page for the type, so the response takes the replace branch
                // rather than appending.
                page = 3 == taskType ? 0 : 1;
                requestTaskList();
            }
        });

    }

    @Override
    public void initData() {
        userId = getIntent().getIntExtra("userId", 0);
        taskType = getIntent().getIntExtra("type", 0);
        if (3 == taskType) {
            setTbTitle(getString(R.string.bt_task_new));
        } else {
            setTbTitle("未下发任务");
        }
        try {
            int messageId = getIntent().getIntExtra("messageId", 0);
            // A missing extra defaults to 0, so only a real message id sends the read request.
            if (messageId > 0) {
                //请求当前消息为已读
                requstReadMsg(messageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showWaitDialog();
        if (3 == taskType) {
            // Type 3 starts at page 0; the response handler then ends load-more after that single
            // page.
            page = 0;
        }
        requestTaskList();
    }

    /**
     * Marks one push message read and, on success, refreshes the launcher badge; request errors
     * are ignored.
     */
    private void requstReadMsg(int messageId) {
        AccountRequest.readPushMessage(userId, messageId, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo response) {
                if (response == null) {
                    toast("数据错误");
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

    /**
     * Fetches page 1 of the push message list only for its unread_count, which ShortcutBadger
     * shows on the launcher icon; for example, 4 unread shows a badge of 4.
     */
    private void allMsgCount() {
        AccountRequest.pushMessageList(userId, 1, new Response.Listener<MessagequqeInfo>() {
            @Override
            public void onResponse(MessagequqeInfo response) {
                if (response == null) {
                    toast("数据错误");
                } else {
                    if (response.getMessage() == 1) {
                        int unreadCount = response.getUnread_count();
                        ShortcutBadger.applyCount(LatestMissionActivity.this, unreadCount);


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

    /**
     * 注册广播
     */
    private void registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(
                taskStatusChangeReceiver,
                taskGattUpdateIntentFilter());
    }


    /**
     * Filter holds the single action that the receiver below reacts to.
     */
    private static IntentFilter taskGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.REFRESHVIEW_NOT_ISSUED");
        return intentFilter;
    }

    /**
     * 广播接收器
     */
    private final BroadcastReceiver taskStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                // A broadcast of this action reloads the list from its first page, discarding the
                // pages already loaded.
                case "com.example.onlock.application.REFRESHVIEW_NOT_ISSUED":
                    page = 3 == taskType ? 0 : 1;
                    requestTaskList();
                    break;
                default:
                    break;
            }
        }
    };


    private void requestTaskList() {
        // Every callback stops the refresh spinner and hides the wait dialog before it looks at
        // the result.
        AccountRequest.findOrderTask(userId, page, 1, taskType, new Response.Listener<TasksInfo>() {
            @Override
            public void onResponse(TasksInfo response) {
                mRefresh.setRefreshing(false);
                hideWaitDialog();
                if (response == null) {
                    toast("数据错误");
                } else {
                    if (response.getMessage() == 1) {
                        if (response.getTask() != null) {
                            List<TasksInfo.TasksBean> tasks = response.getTask();
                            // Type 2 keeps only tasks with status 2, so a page can be empty after
                            // filtering even when the server sent tasks.
                            if (2 == taskType) {    //未下发
                                notIssueList = new ArrayList<>();
                                for (int i=0;i<tasks.size();i++){
                                    if (2 == tasks.get(i).getTask_status()){
                                        notIssueList.add(tasks.get(i));
                                    }
                                }
                                // An empty page after the first ends load-more. Example: page 3
                                // with no status-2 tasks calls loadMoreEnd and returns, while an
                                // empty page 1 still replaces the list with nothing.
                                if (page > 1 && notIssueList.size() <= 0) {
                                    //加载完了
                                    mAdapter.loadMoreEnd();
                                    return;
                                } else {
                                    // Later pages are appended and load-more is re-armed; page 0
                                    // or 1 replaces everything that is shown.
                                    if (page > 1) {
                                        mAdapter.addData(notIssueList);
                                        mAdapter.loadMoreComplete();
                                    } else {
                                        mAdapter.setNewData(notIssueList);
                                    }
                                }
                            } else {
                                issueList = new ArrayList<>();
                                issueList.addAll(tasks);
                                // Same paging rule as the filtered branch, applied to the
                                // unfiltered page.
                                if (page > 1 && issueList.size() <= 0) {
                                    //加载完了
                                    mAdapter.loadMoreEnd();
                                    return;
                                } else {
                                    if (page > 1) {
                                        mAdapter.addData(issueList);
                                        mAdapter.loadMoreComplete();
                                    } else {
                                        mAdapter.setNewData(issueList);
                                    }
                                }

                            }

                            // Page 0 asks for the whole list at once, so there is no more to load.
                            if (page == 0) mAdapter.loadMoreEnd();


                        }
                    } else if (response.getMessage() == 1000) {
                        // Code 1000 means the login has expired; the dialog is built once, reused,
                        // and its confirm button calls BaseApplication's exit.
                        if (dialogin == null) {
                            View view = LayoutInflater.from(LatestMissionActivity.this).inflate(R.layout.key_connet, null);
                            TextView tv = (TextView) view.findViewById(R.id.key_connet);
                            tv.setText("登录信息已失效，请重新登录");
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LatestMissionActivity.this);
                            builder.setTitle("提示")
                                    .setContentView(view)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            BaseApplication.getInstance().exit();
                                        }
                                    });
                            dialogin = builder.create();
                        }
                        dialogin.show();
                    } else
                        toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(TAG, "请求失败！");
                toast("请求失败");
                mRefresh.setRefreshing(false);
                hideWaitDialog();
            }
        });

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows with no item are ignored. The task is passed as the data extra, which works only
        // because putExtra accepts TasksBean as a Serializable or Parcelable value.
        TasksInfo.TasksBean tasksBean = (TasksInfo.TasksBean) adapter.getItem(position);
        if (tasksBean == null) {
            return;
        }
        Intent intent = new Intent(LatestMissionActivity.this, TaskLoadActivity.class);
        intent.putExtra("data", tasksBean);
        intent.putExtra("userId", userId);
        // show is false only for type 3.
        intent.putExtra("show", 3 != taskType);
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances before fetching so that, for types starting at 1, pages 2 and later take the
        // append branch in the response handler.
        page++;
        requestTaskList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceivers, so no broadcast reaches this screen after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskStatusChangeReceiver);
    }
}
