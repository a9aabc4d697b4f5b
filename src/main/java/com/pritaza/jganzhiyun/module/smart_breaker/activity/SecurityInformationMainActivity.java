/*
 * Shows a paged alarm list for the breaker whose MAC is held in the shared Constants.swichMac. The
 * list is fetched through AccountRequest.listDeviceAlarm and rendered by SwitchAlarmAdapter in a
 * RecyclerView. Pull-to-refresh resets page to 1 and the adapter's load-more callback advances it.
 * The title opens a dialog listing SmartBreakerActivity.swichList; picking an entry swaps the
 * shared MAC and reloads from page 1. Each fetch is tagged with an incrementing requestId, so only
 * the latest request's reply or error touches the list, the refresh spinner and the page counter.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.SwichListAdapter;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.SwitchAlarmAdapter;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SwichAlarmsInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.List;

public class SecurityInformationMainActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private SwitchAlarmAdapter mAdapter;

    private CustomDialogSingle dialogSwich;

    /**
     * page is 1-based: page 1 replaces the adapter's rows and higher pages append to them, while
     * row is the page size sent with every request.
     */
    private int page = 1;
    private int row = 20;
    private int userId;
    /**
     * Counts fetches started, and each callback compares its captured value against this field to
     * drop stale replies.
     */
    private int requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        userId = intent.getIntExtra("userId", 0);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_security_information_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbVisible(false);
        ImmersionBar.setTitleBar(this, findViewById(R.id.id_title_bar));

        ImageView btBack = findViewById(R.id.bt_back);
        TextView tvTitleList = findViewById(R.id.tv_title_list);
        btBack.setOnClickListener(this);
        tvTitleList.setOnClickListener(this);

        // 下拉刷新
        mRefreshLayout = findViewById(R.id.id_refresh_layout);
        mRecyclerView = findViewById(R.id.id_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new SwitchAlarmAdapter();
        mRecyclerView.setAdapter(mAdapter);
        //加载更多
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // A refresh restarts at page 1, so its response replaces the list instead of appending to
        // it.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initData();
            }
        });
    }

    @Override
    public void initData() {
        // Capturing the incremented id before the request means a later initData call makes the
        // older callbacks return early, such as a refresh fired while page 3 is still loading.
        final int currentRequest = ++requestId;
        // With no device MAC there is nothing to query, and the spinner is stopped here because no
        // callback will run to stop it.
        if (TextUtils.isEmpty(Constants.swichMac)) {
            toast("无数据");
            mRefreshLayout.setRefreshing(false);
            return;
        }
        AccountRequest.listDeviceAlarm(Constants.swichMac, page, row, new Response.Listener<SwichAlarmsInfo>() {
            @Override
            public void onResponse(SwichAlarmsInfo response) {
                // A superseded reply is ignored entirely, including the spinner and page changes,
                // because the newer request owns them.
                if (currentRequest != requestId) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                // A null response or null alarm list leaves the adapter untouched, with the
                // spinner already stopped.
                if (null != response && null != response.getAlarms()) {
                    // A message code of 1 is handled as success, and any other code shows the
                    // server's message text.
                    if (response.getMessage() == 1) {
                        List<SwichAlarmsInfo.AlarmsBean> alarms = response.getAlarms();
                        // An empty page after the first marks the list as fully loaded; page keeps
                        // its advanced value, so an empty page 3 leaves page at 3.
                        if (page > 1 && alarms.size() == 0) {
                            mAdapter.loadMoreEnd();
                            toast("无更多内容");
                            return;
                        }
                        // Pages 2 and up are appended and the load-more footer is reset, while
                        // page 1 replaces all rows, which also covers a refresh or a device
                        // switch.
                        if (page > 1) {
                            mAdapter.addData(alarms);
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.setNewData(alarms);
                        }
                    } else {
                        toast(response.getMessageText());
                        // A failed later page rolls the counter back, so a failure on 3 returns it
                        // to 2 and the next load-more retries page 3 instead of skipping it.
                        if (page > 1) {
                            page--;
                            mAdapter.loadMoreFail();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (currentRequest != requestId) {
                    return;
                }
                // A network error uses the same rollback as a server-side failure.
                toast("网络异常");
                mRefreshLayout.setRefreshing(false);
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_back) {
            finish();

        } else if (i == R.id.tv_title_list) {
            // Without a device list there is nothing to choose from, so no dialog is built.
            if (null == SmartBreakerActivity.swichList || SmartBreakerActivity.swichList.size() == 0) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(SecurityInformationMainActivity.this);
            View view = inflater.inflate(R.layout.swich_listview, null);
            ListView lvSwichList = view.findViewById(R.id.lv_swich_list);
            SwichListAdapter swichListAdapter = new SwichListAdapter(SecurityInformationMainActivity.this, SmartBreakerActivity.swichList, Constants.swichMac);
            lvSwichList.setAdapter(swichListAdapter);
            lvSwichList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Writing the static Constants.swichMac changes the selected device for every
                    // reader of that field, not just this screen.
                    Constants.swichMac = SmartBreakerActivity.swichList.get(position).getMac();
                    page = 1;
                    initData();
                    // dialogSwich is assigned below before the dialog is shown, so by the time an
                    // item can be clicked it refers to this dialog.
                    dialogSwich.cancel();
                }
            });
            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityInformationMainActivity.this);
            builder.setTitle("选择设备")
                    .setContentView(view)
                    .setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialogSwich = builder.create();
            // The dialog is not shown once the activity is finishing, since its window is going
            // away.
            if (!isFinishing()) {
                dialogSwich.show();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter is advanced before the fetch, and initData decrements it again if the page
        // fails.
        page++;
        initData();
    }
}
