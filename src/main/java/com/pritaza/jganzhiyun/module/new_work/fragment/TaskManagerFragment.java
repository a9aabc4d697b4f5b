/*
 * Shows a paged, pull-to-refresh list of tasks for the user and task type given in the fragment
 * arguments, fetched with AccountRequest.findOrderTaskV2. Each page is merged with the task cache
 * in SPUtil to restore each task's offline flag and is then appended to taskList; tasks with
 * status 3 are also gathered and saved on their own. A pull-to-refresh or a local broadcast resets
 * paging to page 1 and fetches again. Tapping a row opens TaskLoadActivity for that task, and an
 * OK result replaces that row and rewrites the whole cache.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.new_work.adapter.TaskManagerAdapter;
import com.pritaza.jganzhiyun.module.security_lock.activity.TaskLoadActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.TasksInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.ArrayList;
import java.util.List;

/**
 * Task Manager
 */
public class TaskManagerFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TaskManagerAdapter mAdapter;
    /**
     * The 1-based page that requestTaskList asks for; it is raised before a load-more request and
     * rolled back if that request fails.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter once page 1 has arrived; later pages are appended to this same
     * list.
     */
    private List<TasksInfo.TasksBean> taskList = new ArrayList<>();
    /**
     * Tasks with status 3, gathered across all pages loaded since the last reset and saved under
     * the key ordinaryTasklist after each page.
     */
    private List<TasksInfo.TasksBean> ordinaryTasklist = new ArrayList<>();
    /**
     * Built on the first response with code 1000 and reused for later ones.
     */
    private CustomDialogSingle dialogin;
    private int taskType = 0;
    /**
     * Index of the last tapped row, read back in onActivityResult; it only points at the right
     * task if the list was not reloaded in between.
     */
    private int mPosition;
    private int userId;

    @Override
    protected void initView(View rootView) {
        mRefreshLayout =  rootView.findViewById(R.id.id_refresh_layout);
        mRefreshLayout.setColorSchemeColors( getResources().getColor(R.color.theme_color));

        // A new list is assigned rather than cleared, so the rows still on screen stay as they are
        // until page 1 arrives and setNewData swaps the new list in.
        mRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            taskList = new ArrayList<>();
            ordinaryTasklist.clear();
            requestTaskList();
        });

        mRecyclerView = rootView.findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new TaskManagerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLoadMoreListener(this,mRecyclerView);

        // Registered here and unregistered in onDestroy, so a refresh broadcast can arrive at any
        // time while the fragment exists.
        registerReceivers();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    public void initData() {
        // getArguments() must not be null; a missing userId falls back to 0, and a missing
        // taskType also falls back to 0 through getInt's default.
        userId = getArguments().getInt("userId",0);
        taskType = getArguments().getInt("taskType");
        // Both callbacks of requestTaskList hide this wait dialog.
        showWaitDialog();
        requestTaskList();
    }
    private void registerReceivers() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(taskStatusChangeReceiver,
                taskGattUpdateIntentFilter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(taskStatusChangeReceiver);
    }

    /**
     * receive task state changes
     */
    private final BroadcastReceiver taskStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                // Performs the same reset as a pull-to-refresh, so a status change made elsewhere
                // reloads the list from page 1.
                case "com.example.onlock.application.REFRESHVIEW_TASK"://Task status changes
                    page = 1;
                    taskList = new ArrayList<>();
                    ordinaryTasklist.clear();
                    requestTaskList();
                    break;
            }

        }
    };
    private static IntentFilter taskGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.onlock.application.REFRESHVIEW_TASK");//Task status changes
        return intentFilter;
    }

    private void requestTaskList() {
        AccountRequest.findOrderTaskV2(userId, page, 0, taskType,
                new Response.Listener<TasksInfo>() {
                    @Override
                    public void onResponse(TasksInfo response) {
                        // The dialog and the refresh spinner are stopped before any branching, so
                        // every outcome clears them.
                        hideWaitDialog();
                        mRefreshLayout.setRefreshing(false);
                        if (response == null) {
                            toast("");
                            return;
                        }
                        if (response.getMessage() == 1) {
                            // An empty page after the first means there is nothing more, so
                            // load-more is ended and nothing is appended; an empty page 1 falls
                            // through and shows an empty list.
                            if (page > 1 && ((response.getTask() == null || response.getTask().size() <= 0))) {
                                toast("");
                                mAdapter.loadMoreEnd();
                                return;
                            }

                            // Cached tasks whose offline flag takes the place of the server's
                            // value for tasks with the same id.
                            List<TasksInfo.TasksBean> taskInfoList = SPUtil.getTaskInfoList(SPUtil.TASK_INFO);//Task cache


                            if (response.getTask() != null) {
                                for (int i = 0; i < response.getTask().size(); i++) {
                                    TasksInfo.TasksBean tasksBean = response.getTask().get(i);

                                    // The nested scan costs response size times cache size; if
                                    // several cached entries share a task id, the last one wins.
                                    if (taskInfoList != null && taskInfoList.size() > 0) {
                                        for (int j = 0; j < taskInfoList.size(); j++) {
                                            if (taskInfoList.get(j).getTask_id() == tasksBean.getTask_id()) {
                                                tasksBean.setTask_offline(taskInfoList.get(j).isTask_offline());
                                            }
                                        }
                                    }

                                    //Store all list tasks
                                    taskList.add(tasksBean);

                                    
                                    if(tasksBean.getTask_status() == 3){
                                        ordinaryTasklist.add(tasksBean);

                                    }
                                }

                                // The list is cumulative, so each save after page 2, 3 and so on
                                // overwrites the previous one with a larger list.
                                SPUtil.saveOfflineInfoList("ordinaryTasklist", ordinaryTasklist);
                                MyLog.i(TAG, "\u94a5\u5319\u4efb\u52a1\u4efb\u52a1\u672c\u5730\u5b58\u5165");
                            }
                            
                            if (page > 1) {
                                // taskList is the adapter's own list, so the rows added above are already in it.
                                mAdapter.notifyDataSetChanged();
                                mAdapter.loadMoreComplete();
                            } else {
                                // For page 1 the adapter is given the fresh taskList, which later
                                // pages then grow in place.
                                mAdapter.setNewData(taskList);
                            }
                        } else {
                            // Any code other than 1 or 1000 only shows a toast.
                            if (response.getMessage() == 1000) {
                                // The dialog's single button dismisses it and calls
                                // BaseApplication.exit().
                                if (dialogin == null) {
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.key_connet, null);
                                    TextView textView = view.findViewById(R.id.key_connet);
                                    textView.setText("");
                                    CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mContext);
                                    builder.setTitle( "").setContentView(view)
                                            .setPositiveButton( "", new DialogInterface.OnClickListener() {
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
                                toast("");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(TAG, "");
                toast("");
                hideWaitDialog();
                mRefreshLayout.setRefreshing(false);
                // Undoes the increment from onLoadMoreRequested, so the next load-more asks for
                // the same page again; a failed page 1 leaves page at 1.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item, such as a position outside the adapter's data, is ignored.
        TasksInfo.TasksBean tasksBean= (TasksInfo.TasksBean) adapter.getItem(position);
        if(tasksBean==null){
            return;
        }

        mPosition=position;
        Intent intent= new Intent(mContext, TaskLoadActivity.class);
        intent.putExtra("data", tasksBean);
        intent.putExtra("userId",userId);
        intent.putExtra("show",true);
        // Request code 0 matches the case in onActivityResult, which expects the edited task back
        // in the extra named data.
        startActivityForResult(intent,0);
    }

    @Override
    public void onLoadMoreRequested() {
        // Works together with the rollback in requestTaskList's error listener.
        page++;
        requestTaskList();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an Intent there is no edited task to apply, even when the result is OK.
        if(data==null){
            return;
        }
        switch (requestCode) {
            case  0:
                if(Activity.RESULT_OK==resultCode){
                    TasksInfo.TasksBean serializableExtra = (TasksInfo.TasksBean) data.getSerializableExtra("data");
                    // taskList is the list the adapter holds, so this set and setData below write
                    // the same slot; mPosition must still point at the tapped row.
                    taskList.set(mPosition,serializableExtra);

                    //Restore the local task cache
                    SPUtil.remove(SPUtil.TASK_INFO);
                    // The cache then holds every loaded task, and the next requestTaskList reads
                    // it back to restore offline flags.
                    SPUtil.setTaskInfoList(SPUtil.TASK_INFO,taskList);
                    mAdapter.setData(mPosition,serializableExtra);
                }
                break;
            default:
                break;
        }
    }


}
