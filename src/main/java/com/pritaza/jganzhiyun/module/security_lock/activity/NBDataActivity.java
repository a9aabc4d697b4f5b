/*
 * Shows a paged history of data records for one device, and a detail dialog for any tapped record.
 * initView takes the device id and name from the launching intent and wires pull-to-refresh and
 * load-more, both of which change page and then call requestLogInfo. The response handler replaces
 * the list for page 1, appends for later pages and rolls page back on failure, so page tracks the
 * page being loaded. A response code of 1000 instead opens a dialog that exits the application.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.pritaza.jganzhiyun.module.security_lock.adapter.NBDataAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.NBDataInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.List;

/**
 * 历史记录
 */
public class NBDataActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout mReFreshView;
    private RecyclerView mRecyclerView;
    private NBDataAdapter mAdapter;
    private String lockName;
    private CustomDialogSingle dialogin;
    /**
     * One-based page index shared by refresh, load-more and both response callbacks.
     */
    private int page = 1;
    private String deviceId;
    /**
     * Holds the detail dialog last created, so that a new tap can cancel it before showing
     * another.
     */
    private CustomDialogSingle dialognb;

    @Override
    protected int getLayout() {
        return R.layout.activity_nbdata;
    }

    @Override
    public void initData() {
        // The wait dialog is hidden at the start of either response callback.
        showWaitDialog("正在加载...");
        requestLogInfo();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both extras come from the starting intent; a missing extra yields null, and deviceId is
        // sent to the server as it is.
        deviceId = getIntent().getStringExtra("device_id");
        lockName = getIntent().getStringExtra("device_name");
        setTbTitle(lockName);
        mReFreshView = findViewById(R.id.id_refresh_layout);
        mRecyclerView = findViewById(R.id.id_recycler_view);
        mAdapter = new NBDataAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mReFreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the response replace the list instead of appending to it.
                page = 1;
                requestLogInfo();
            }
        });
        // Scrolling near the end calls onLoadMoreRequested through this listener.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 获取历史记录
     */
    private void requestLogInfo() {
        // The callbacks read page when the response arrives, not when the request was sent, so a
        // refresh made while a load-more is pending changes how that load-more result is applied.
        AccountRequest.getNBDataInfo(deviceId, page, new Response.Listener<NBDataInfo>() {
            @Override
            public void onResponse(NBDataInfo logInfo) {
                hideWaitDialog();
                if (logInfo == null) {
                    toast("数据错误");
                    return;
                }
                // Code 1 is success; code 1000 and any other code are handled in the branches
                // below.
                if (logInfo.getMessage() == 1) {
                    if (mReFreshView != null) {
                        mReFreshView.setRefreshing(false);
                    }
                    // An empty later page ends paging: loadMoreEnd stops further load-more calls,
                    // and page stays at the empty page's number. An empty first page just clears
                    // the list through setNewData.
                    if (page > 1) {
                        if (logInfo == null || logInfo.getListLockDatasLog() == null || logInfo.getListLockDatasLog().size() <= 0) {
                            toast("无更多内容");
                            mAdapter.loadMoreEnd();
                            return;
                        }
                    }

                    List<NBDataInfo.ListLockDatasLogBean> lockDataLogs = logInfo.getListLockDatasLog();
                    // Later pages are appended and the load-more footer is reset; page 1 replaces
                    // everything, as after a refresh.
                    if (page > 1) {
                        mAdapter.addData(lockDataLogs);
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.setNewData(lockDataLogs);
                    }
                } else if (logInfo.getMessage() == 1000) {
                    // The expiry dialog is built only once. Later 1000 responses show it again
                    // rather than add another.
                    if (dialogin == null) {
                        View view = LayoutInflater.from(NBDataActivity.this).inflate(R.layout.key_connet, null);
                        TextView te = view.findViewById(R.id.key_connet);
                        te.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(NBDataActivity.this);
                        builder.setTitle("提示").setContentView(view)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Confirming dismisses the dialog before calling the
                                        // application's exit.
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    dialogin.show();
                } else {
                    if (mReFreshView != null) {
                        mReFreshView.setRefreshing(false);
                    }
                    toast("请求失败");
                    // A failed later page is rolled back, so the next load-more asks for the same
                    // page again: failing on page 3 sets page to 2, and the next scroll requests 3
                    // again. A failed page 1 keeps page at 1.
                    if (page > 1) {
                        page--;
                        mAdapter.loadMoreFail();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideWaitDialog();
                if (mReFreshView != null) {
                    mReFreshView.setRefreshing(false);
                }
                toast("网络异常");
                // Network errors use the same rollback as a failed response code.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped record's readings fill the seven fields of the detail layout.
        NBDataInfo.ListLockDatasLogBean lockDataLog = (NBDataInfo.ListLockDatasLogBean) adapter.getItem(position);
        View contentView1 = LayoutInflater.from(this).inflate(R.layout.nblockloginfo, null);
        TextView tv_signalStrength = contentView1.findViewById(R.id.tv_signalStrength);
        TextView tv_batteryLevel = contentView1.findViewById(R.id.tv_batteryLevel);
        TextView tv_controlTemperature = contentView1.findViewById(R.id.tv_controlTemperature);
        TextView tv_controlHumidity = contentView1.findViewById(R.id.tv_controlHumidity);
        TextView tv_controlGsensor = contentView1.findViewById(R.id.tv_controlGsensor);
        TextView tv_controlWaterLeak = contentView1.findViewById(R.id.tv_controlWaterLeak);
        TextView tv_controlSmoke = contentView1.findViewById(R.id.tv_controlSmoke);

        tv_signalStrength.setText(lockDataLog.getSignalStrength());
        tv_batteryLevel.setText(lockDataLog.getBatteryLevel());
        tv_controlTemperature.setText(lockDataLog.getControlTemperature());
        tv_controlHumidity.setText(lockDataLog.getControlHumidity());
        tv_controlGsensor.setText(lockDataLog.getControlGsensor());
        tv_controlWaterLeak.setText(lockDataLog.getControlWaterLeak());
        tv_controlSmoke.setText(lockDataLog.getControlSmoke());
        // Cancelling the previous dialog keeps at most one detail dialog open from this path.
        if (dialognb != null) {
            dialognb.cancel();
        }

        CustomDialogSingle.Builder builder1 = new CustomDialogSingle.Builder(NBDataActivity.this);
        builder1.setTitle("数据详情").setContentView(contentView1)
                .setNegativeButton("关 闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialognb = builder1.create();
        dialognb.show();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request; the failure paths in requestLogInfo undo this
        // increment.
        page++;
        requestLogInfo();

    }
}
