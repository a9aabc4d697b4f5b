/*
 * Lists the user's working-area tasks one page at a time. Pull-to-refresh resets to page 1, and
 * load-more appends later pages. Both paths call requstTaskInfo, which sends the current value of
 * the shared page field. Page 1 replaces the adapter data; a higher page appends to it. When a
 * later page fails, page is stepped back so the next load-more asks for the same page again.
 * Tapping a task opens WorkTaskLoadActivity with the user id and that task.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.work_area.activity.WorkTaskLoadActivity;
import com.pritaza.jganzhiyun.module.work_area.adapter.WorkTaskManagerAdapter;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkTaskInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;

import java.util.List;

/**
 * 任务管理
 */
public class WorkTaskManagerActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private WorkTaskManagerAdapter mAdapter;
    /**
     * page starts at 1. onLoadMoreRequested raises it before each request, and the callbacks lower
     * it again when that request fails.
     */
    private int userId, page = 1;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.w_task_center));

        mRefreshLayout = findViewById(R.id.id_refresh_layout);

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        RecyclerView mRecyclerView = findViewById(R.id.id_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(manager);

        mAdapter = new WorkTaskManagerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLoadMoreListener(this,mRecyclerView);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requstTaskInfo();
            }
        });
    }

    @Override
    public void initData() {
        // userId is read here in initData, not in initView. Every request, including refreshes,
        // uses this value, and it is 0 when the extra is missing.
        userId = getIntent().getIntExtra("userId", 0);
        showWaitDialog("正在加载");
        requstTaskInfo();
    }

    private void requstTaskInfo(){
        // The page value is read when the call is made, so it must be updated before this call,
        // not after.
        AccountRequest.getWorkingAreaTask(userId, page, new Response.Listener<WorkTaskInfo>() {
            @Override
            public void onResponse(WorkTaskInfo bean) {
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                if (bean.getMessage() == 1) {
                    List<WorkTaskInfo.TasksBean> tasks = bean.getTasks();
                    // An empty or null later page ends load-more, and page stays at the empty
                    // page's number. On page 1, the tasks go to setNewData even when the list is
                    // empty.
                    if(page > 1 && (tasks == null ||tasks.size() <= 0)){
                        toast("无更多内容");
                        mAdapter.loadMoreEnd();
                    }else {
                        if(page > 1){
                            mAdapter.addData(tasks);
                            mAdapter.loadMoreComplete();
                        }else {
                            mAdapter.setNewData(tasks);
                        }
                    }
                } else if (bean.getMessage() == 1000) {
                    toast("登录信息已失效，请重新登录");
                } else {
                    toast("请求失败");
                }
                // A later page that failed is rolled back. For example, if page 3 fails, page goes
                // back to 2, and the next load-more raises it to 3 again. A failed page 1 is not
                // rolled back.
                if (bean.getMessage() != 1 && page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors roll back page the same way a non-1 message does.
                hideWaitDialog();
                mRefreshLayout.setRefreshing(false);
                toast("网络请求异常");
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The item is passed as an extra, so TasksBean must be Serializable or Parcelable for this
        // putExtra call to compile.
        WorkTaskInfo.TasksBean wTaskInfo = (WorkTaskInfo.TasksBean) baseQuickAdapter.getItem(i);
        Intent intent = new Intent(this, WorkTaskLoadActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("wTaskInfo", wTaskInfo);
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request. The callbacks undo this if the page fails.
        page ++;
        requstTaskInfo();
    }
}
