/*
 * Lists one user's task logs page by page through AccountRequest.getTaskLogs, with a search box in
 * the list header and a load-more footer driven by the adapter. The current page and search text
 * sit in fields that every request reads: a search or pull-to-refresh restarts at page 1 and
 * replaces the list, while load-more advances the page and appends. Code 1000 shows a dialog that
 * exits the application, and other codes show a failure toast. A network error rolls the page back
 * so the next load-more retries it. Tapping a log opens LogManagementrActivity for that task id.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.adapter.TaskLogAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskLogInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

public class TaskLogInfoActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * userId comes from the launching intent, 0 when absent; page is 1-based and decides whether
     * an answer replaces or extends the list.
     */
    private int userId, page = 1;
    private SwipeRefreshLayout mRefreshLayout;
    private TaskLogAdapter mAdapter;
    private CustomDialogSingle dialogin;
    /**
     * Filter sent with every request; it is null until the first search or refresh, then holds the
     * typed text after a search and an empty string after a pull-to-refresh.
     */
    private String searchText;

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.bt_log_manager));
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        mAdapter = new TaskLogAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Binding the load-more listener to the RecyclerView lets the adapter call
        // onLoadMoreRequested when the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        // The search box is an adapter header, so it scrolls with the list instead of staying
        // fixed above it.
        View handle = LayoutInflater.from(this).inflate(R.layout.headerview_itemkey, null);
        EditText etSearch = (EditText) handle.findViewById(R.id.et_search);
        mAdapter.addHeaderView(handle);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    // The text is stored before the emptiness check, so an empty submit does not
                    // reload but still replaces the filter that later load-more pages send.
                    searchText = etSearch.getText().toString();
                    // Empty search text is ignored. A non-empty search is sent starting again
                    // from page 1.
                    if (!TextUtils.isEmpty(searchText)) {
                        page = 1;
                        requestData();
                    }
                    // Returning true consumes the search action; other actions fall through to
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh drops any search filter and reloads from page 1, replacing the list.
                page = 1;
                searchText = "";
                requestData();
            }
        });


    }

    @Override
    public void initData() {
        // userId must be set before the first requestData because the request sends it; either
        // callback closes the wait dialog opened here.
        userId = getIntent().getIntExtra("userId", 0);
        showWaitDialog();
        requestData();
    }

    private void requestData() {
        // Both callbacks close the wait dialog and stop the swipe spinner first, so neither stays
        // visible whatever the outcome.
        AccountRequest.getTaskLogs(userId, page, searchText, new Response.Listener<TaskLogInfo>() {
            @Override
            public void onResponse(TaskLogInfo response) {
                hideWaitDialog();
                mRefreshLayout.setRefreshing(false);
                // A null response or null task list ends handling here, whatever the message code,
                // after the spinners are cleared and any pending load-more is ended.
                if (response == null || response.getTasks() == null) {
                    if (page > 1) {mAdapter.loadMoreEnd();}
                    return;
                }
                if (response.getMessage() == 1) {
                    // Reached only with a non-null list; an empty list on a later page means the
                    // end, so the footer shows no more data and nothing is added.
                    if (page > 1 && (response == null || response.getTasks() == null || response.getTasks().size() <= 0)) {//上拉无更多内容刷新
                        mAdapter.loadMoreEnd();
                        toast("无更多内容");
                        return;
                    }

                    // Example: after page 1 shows 20 logs, page 2 with 20 more makes 40 and the
                    // footer is reset for the next load; a refresh or search at page 1 replaces
                    // all entries.
                    if (page > 1) {//分页
                        mAdapter.addData(response.getTasks());
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.setNewData(response.getTasks());
                    }

                } else if (response.getMessage() == 1000) {
                    // dialogin is never reset, so the expired-login dialog is built once
                    // per activity instance and shown again on each 1000 answer.
                    if (dialogin == null) {
                        View contentView = LayoutInflater.from(TaskLogInfoActivity.this).inflate(R.layout.key_connet, null);
                        ((TextView) contentView.findViewById(R.id.key_connet)).setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder1 = new CustomDialogSingle.Builder(TaskLogInfoActivity.this);
                        builder1.setTitle("提示").setContentView(contentView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                mRefreshLayout.setRefreshing(false);
                // Rolling back means a failed page 3 leaves page at 2, so the next load-more asks
                // for page 3 again; a failure on page 1 only shows the toast.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
                toast("网络请求异常");
            }
        });

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item comes from the adapter data at the tapped position; only its task id and the
        // user id are passed on.
        TaskLogInfo.TasksBean bean = (TaskLogInfo.TasksBean) adapter.getItem(position);
        Intent intent = new Intent(TaskLogInfoActivity.this, LogManagementrActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("taskId", bean.getTask_id());
        startActivity(intent);
    }

    //加载更多
    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request; the error callback undoes this step if the request fails.
        page++;
        // Every further page is requested with the current search text.
        requestData();
    }
}
