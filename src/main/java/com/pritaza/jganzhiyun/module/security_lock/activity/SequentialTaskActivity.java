/*
 * Shows the user's sequential-control task list, fetched page by page through
 * AccountRequest.findOrderTask, and opens TaskLoadActivity for a tapped task. A load starts from
 * initData, from a swipe refresh that resets to page 1, or from a local REFRESHVIEW_ORDERTASK
 * broadcast that keeps the current page. Each answer fills or extends the adapter, ends the
 * session on code 1000, or shows a failure toast. From each successful non-empty answer, the
 * status-3 tasks sharing the highest task id among them are appended to the shared
 * Constants.orderTasklist. Leaving goes through a confirmation dialog, and onDestroy clears
 * Constants.isTaskMode and unregisters the receiver that initView registered.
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
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.pullableview.PullToRefreshLayout;

/**
 * 描    述：五防任务界面
 */

public class SequentialTaskActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView idRecyclerView;
    private SwipeRefreshLayout idRefreshLayout;
    private TaskListAdapter adapter;
    /**
     * Read from the launching intent in initData, 0 when absent, and passed both to every list
     * request and to TaskLoadActivity.
     */
    private int userId;
    /**
     * 1-based page sent with each request; a value above 1 makes the answer append to the adapter
     * instead of replacing its data.
     */
    private int page = 1;
    /**
     * Expired-login dialog, created on the first code-1000 answer and reused afterwards.
     */
    private CustomDialogSingle dialogin;
    /**
     * Exit-confirmation dialog; while it is non-null, further back presses or toolbar-back taps
     * show nothing, and only the cancel button sets it back to null.
     */
    private CustomDialog dialogr;

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.sequentialtask));

        idRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_refresh_layout);
        idRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        idRecyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        idRecyclerView.setLayoutManager(manager);
        adapter = new TaskListAdapter();
        idRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);


        // Pull-to-refresh always restarts at page 1, so the answer replaces the adapter data
        // rather than adding to it; both response callbacks stop the spinner.
        idRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                orderRequest();
            }
        });

        // Registered here and unregistered in onDestroy; the two must stay paired, because the
        // anonymous receiver holds a reference to this activity.
        registerReceivers();


    }

    @Override
    public void initData() {
        // userId must be set before the first orderRequest because the request sends it; either
        // callback closes the wait dialog opened here.
        userId = getIntent().getIntExtra("userId", 0);
        showWaitDialog("正在加载");
        orderRequest();
    }


    private void registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(taskStatusChangeReceiver, taskGattUpdateIntentFilter());//注册广播接收器
    }

    /**
     * Reloads the list when the refresh action arrives; page is not reset here, so the request
     * uses whatever page is current.
     */
    private final BroadcastReceiver taskStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "com.example.onlock.application.REFRESHVIEW_ORDERTASK"://列表刷新
                    orderRequest();
                    break;

            }

        }

    };

    /**
     * Filter for the single action the receiver handles; the string must match the case label in
     * onReceive exactly.
     */
    private static IntentFilter taskGattUpdateIntentFilter() {
        final IntentFilter taskIntentFilter = new IntentFilter();
        taskIntentFilter.addAction("com.example.onlock.application.REFRESHVIEW_ORDERTASK");//刷新
        return taskIntentFilter;
    }

    /**
     * 顺控任务列表
     */
    private void orderRequest() {

        // Both callbacks stop the swipe spinner and close the wait dialog before handling the
        // result, so neither stays visible whatever the outcome.
        AccountRequest.findOrderTask(userId, page, 2, 0, new Response.Listener<TasksInfo>() {
            @Override
            public void onResponse(TasksInfo response) {
                idRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                if (response == null) {
                    toast("数据错误");
                } else {
                    // Code 1 is success: an empty or null list on a page after the first ends
                    // load-more and returns early, so the status-3 scan below does not run for
                    // that answer.
                    if (response.getMessage() == 1) {
                        if (page > 1 && (response.getTask() == null || response.getTask().size() <= 0)) {//上拉无更多内容刷新
                            adapter.loadMoreEnd();
                            toast("无更多内容");
                            return;
                        }

                        // A null list on page 1 leaves the adapter's current data in place.
                        if (response.getTask() != null) {
                            if (page > 1) {//分页
                                adapter.addData(response.getTask());
                                adapter.loadMoreComplete();
                            } else {
                                adapter.setNewData(response.getTask());
                            }
                        }

                        // Two passes: the first finds the largest task id among status-3 tasks,
                        // and the second appends every status-3 task with that id. Example:
                        // entries (status 3, id 5), (3, 7), (3, 7) and (1, 9) give maxTaskId 7, so
                        // both id-7 entries are appended and the id-9 task is skipped for its
                        // status. With no status-3 task, nothing is appended. Only the tasks of
                        // this answer are scanned, not the whole adapter list.
                        if (response.getTask() != null && response.getTask().size() > 0) {
                            int maxTaskId = 0;
                            for (int i = 0; i < response.getTask().size(); i++) {//取状态为3的任务中最大的任务id号
                                if (response.getTask().get(i).getTask_status() == 3 && response.getTask().get(i).getTask_id() > maxTaskId) {
                                    maxTaskId = response.getTask().get(i).getTask_id();
                                }
                            }
                            for (int i = 0; i < response.getTask().size(); i++) {
                                if (response.getTask().get(i).getTask_status() == 3 && response.getTask().get(i).getTask_id() == maxTaskId) {//同一任务id号的所有任务
                                    Constants.orderTasklist.add(response.getTask().get(i));
                                }
                            }
                        }

                    } else if (response.getMessage() == 1000) {
                        // dialogin is never reset to null, so the expired-login dialog is built
                        // once per activity instance and shown again on each 1000 answer.
                        if (dialogin == null) {
                            View contentView = LayoutInflater.from(SequentialTaskActivity.this).inflate(R.layout.key_connet, null);
                            ((TextView) contentView.findViewById(R.id.key_connet)).setText("登录信息已失效，请重新登录");
                            CustomDialogSingle.Builder builder1 = new CustomDialogSingle.Builder(SequentialTaskActivity.this);
                            builder1.setTitle("提示").setContentView(contentView).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Confirming exits the whole application through
                                    // BaseApplication rather than only finishing this screen.
                                    BaseApplication.getInstance().exit();
                                }
                            });
                            dialogin = builder1.create();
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
                // On a Volley failure, page is left as it was and the adapter's data is not
                // touched.
                MyLog.i(TAG, "请求失败！");
                toast("请求失败");
                idRefreshLayout.setRefreshing(false);
                hideWaitDialog();
            }

        });

    }

    //添加点击回退按钮提示
    @Override
    public void onClick(View v) {
        // Only the toolbar back control is handled; the dialog is built only when none is held, so
        // repeated taps while it is open do nothing.
        if (v.getId() == R.id.toolbar_back_all) {
            if (dialogr == null) {
                View contentView = LayoutInflater.from(this).inflate(R.layout.key_connet, null);
                ((TextView) contentView.findViewById(R.id.key_connet)).setText("退出后无法执行五防任务，确定退出？");
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("提示").setContentView(contentView).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialogr = null;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming finishes the activity, which then runs onDestroy and clears
                        // Constants.isTaskMode.
                        finish();
                    }
                });
                dialogr = builder.create();
                dialogr.show();

            }
        }
    }

    //添加点击物理键返回按键
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: the activity closes only through the dialog's
        // confirm button, never from the key press itself.
        if (dialogr == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.key_connet, null);
            ((TextView) contentView.findViewById(R.id.key_connet)).setText("退出后无法执行五防任务，确定退出？");
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提示").setContentView(contentView).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialogr = null;
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialogr = builder.create();
            dialogr.show();

        }
    }

    /**
     * 添加监听接口  item点击进入下一页面
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TasksInfo.TasksBean bean = (TasksInfo.TasksBean) adapter.getItem(position);
        // A null item is ignored and no screen is opened.
        if (bean == null) {return;}

        // The tapped bean goes as the "data" extra, with userId and show=true, for
        // TaskLoadActivity to read.
        Intent intent = new Intent(this, TaskLoadActivity.class);
        intent.putExtra("data", bean);
        intent.putExtra("userId", userId);
        intent.putExtra("show", true);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared task-mode flag whenever this screen is destroyed, whether through the
        // exit dialog or otherwise.
        Constants.isTaskMode = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskStatusChangeReceiver);
    }

    /**
     * Refresh listener for PullToRefreshLayout: refresh restarts at page 1, and load-more moves to
     * the next page before requesting so that the answer is appended.
     */
    private class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page = 1;
            orderRequest();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // page is advanced before the request and is not rolled back if the request fails.
            page++;
            orderRequest();
        }
    }
}
