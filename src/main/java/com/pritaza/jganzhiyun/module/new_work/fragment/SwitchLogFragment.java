/*
 * Lists a user's work-area switch log page by page, for the user and work area ids passed in the
 * arguments. A pull-to-refresh resets page to 1 and replaces the list, while the adapter's
 * load-more increments page and appends. One request method serves both cases and uses page to
 * choose between replacing and appending. When a later page fails it steps page back so the same
 * page is asked for again.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.new_work.adapter.WorkLogSwitchAdapter;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkAreaSwitchLogInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;

import java.util.List;

public class SwitchLogFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    private WorkLogSwitchAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * One-based number of the page last requested or in flight.
     */
    private int page = 1;
    private int userId;
    private int workingAreaId;

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    public void initView(View view) {
        // Expects the arguments bundle to hold "userId" and "workingAreaId"; a missing key reads
        // as 0.
        userId = getArguments().getInt("userId");
        workingAreaId = getArguments().getInt("workingAreaId");
        mRefreshLayout = view.findViewById(R.id.id_refresh_layout);
        mRecyclerView = view.findViewById(R.id.id_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new WorkLogSwitchAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestSwitchLogInfo();
            }
        });
    }

    @Override
    public void initData() {
        showWaitDialog();
        requestSwitchLogInfo();
    }

    private void requestSwitchLogInfo() {
        AccountRequest.getWorkingAreaSwitchLog(userId, page, 1, workingAreaId, new Response.Listener<WorkAreaSwitchLogInfo>() {
            @Override
            public void onResponse(WorkAreaSwitchLogInfo workAreaSwitchLogInfo) {
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                // Code 1 means success and 1000 an expired login; any other code shows a generic
                // failure toast.
                if (workAreaSwitchLogInfo.getMessage() == 1) {
                    List<WorkAreaSwitchLogInfo.LogsBean> logs = workAreaSwitchLogInfo.getLogs();
                    // An empty later page ends paging; for example page 3 returning no logs calls
                    // loadMoreEnd and leaves page at 3.
                    if (page > 1 && (logs == null || logs.size() <= 0)) {
                        toast("无更多内容");
                        mAdapter.loadMoreEnd();
                        return;
                    }
                    if (page > 1) {
                        mAdapter.addData(logs);
                        mAdapter.loadMoreComplete();
                    } else {
                        // Page 1 replaces the whole list, which is how a refresh clears earlier
                        // pages.
                        mAdapter.setNewData(logs);
                    }
                } else if (workAreaSwitchLogInfo.getMessage() == 1000) {
                    toast("登录信息已失效，请重新登录");
                } else {
                    toast("请求失败");
                }
                // A failed later page is rolled back, so page 3 failing returns page to 2 and the
                // next load-more asks for 3 again.
                if (workAreaSwitchLogInfo.getMessage() != 1 && page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络请求异常");
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                // On a network error on page 1 the current list stays; only a later page is rolled
                // back and marked failed.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The increment happens before the request, so requestSwitchLogInfo reads the new page
        // number.
        page++;
        requestSwitchLogInfo();
    }
}
