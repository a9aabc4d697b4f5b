/*
 * Lists the switch devices of one working area and lets the user turn either of the two channels
 * of a switch on or off. initData reads userId, workingAreaId and deviceType from the arguments
 * and replaces the whole list; pull-to-refresh just calls it again. Tapping a channel view in a
 * row opens a confirmation dialog whose text and command depend on that channel's current status.
 * Confirming sends controlDoubleSwitch. After a successful command, a one-second RxJava timer
 * reloads the list, and its disposable is released in onDestroy.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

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
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.new_work.adapter.IntellectSwitchAdapter;
import com.pritaza.jganzhiyun.module.new_work.entity.IntellectSwitchBean;
import com.pritaza.jganzhiyun.module.security_lock.entity.CommonInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class IntellectSwitchFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private IntellectSwitchAdapter mAdapter;
    private int userId;
    private int workingAreaId;
    private String deviceType;
    /**
     * Holds the subscription of the reload timer started after a successful command. Each new
     * timer overwrites it, and onDestroy disposes the one held last.
     */
    private Disposable disposable;

    @Override
    protected void initView(View layoutView) {

        mRefreshLayout = (SwipeRefreshLayout) layoutView.findViewById( R.id.id_refresh_layout);
        mRefreshLayout.setColorSchemeColors(mContext.getResources().getColor(R.color.theme_color));

        mRecyclerView = (RecyclerView) layoutView.findViewById( R.id.id_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( mContext );
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new IntellectSwitchAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Clicks on the two switch views inside each row are routed to onItemChildClick.
        mAdapter.setOnItemChildClickListener(this);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reuses initData, which rereads the arguments and replaces the list; this
                // screen has no paging.
                initData();
            }
        });

    }

    @Override
    public void initData() {

        // The arguments are read on every load, so refreshes and timer reloads use the values the
        // fragment was created with.
        userId = getArguments().getInt("userId");
        workingAreaId = getArguments().getInt("workingAreaId");
        deviceType = getArguments().getString("deviceType");

        // On success the response replaces the adapter data in full; on any other code the current
        // list stays as it is.
        AccountRequest.envWokringAreaDeviceList(userId, workingAreaId, deviceType, new Response.Listener<IntellectSwitchBean>() {
            @Override
            public void onResponse(IntellectSwitchBean info) {
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                if (info.getMessage() == 1) {
                    List<IntellectSwitchBean.DataBean> list = info.getData();
                    mAdapter.setNewData(list);
                } else if (info.getMessage() == 1000) {
                    toast("登录信息失效，请重新登录");
                } else {
                    toast("请求失败");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求异常");
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
            }
        });

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item at the clicked position is cast to the switch data type, and the view id
        // decides whether the dialog controls channel 1 or channel 2.
        IntellectSwitchBean.DataBean dataBean = (IntellectSwitchBean.DataBean) adapter.getItem(position);
        switch (view.getId()){
            case R.id.tv_switch_one:
                dialogIntellectSwitch(dataBean, 1);
                break;

            case R.id.tv_switch_two:
                dialogIntellectSwitch(dataBean, 2);
                break;
        }

    }

    //控制智能开关弹框
    public void dialogIntellectSwitch(IntellectSwitchBean.DataBean item, int switchNumber) {

        // A status of 1 is treated as on: the dialog offers to turn the channel off and sends
        // operation 2. Any other status offers to turn it on and sends operation 1. For example,
        // channel 2 with status 1 shows the off prompt and sends (deviceId, 2, 2).
        int nodeStatus;
        if (1 == switchNumber) {
            nodeStatus = item.getDoubleSwitchNodeOneStatus();
        } else {
            nodeStatus = item.getDoubleSwitchNodeTwoStatus();
        }
        View popupWindow = LayoutInflater.from(mContext).inflate(R.layout.key_connet, null);
        TextView tv_message = (TextView) popupWindow.findViewById(R.id.key_connet);
        tv_message.setText("确认要" + (1 == nodeStatus ? "关闭" : "打开") + (switchNumber == 1 ? "开关1？" : "开关2？"));

        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mContext);
        builder.setTitle("提示")
                .setContentView(popupWindow)
                .setPositiveButton("确定", (dialog, which) -> {
                    // nodeStatus is captured when the dialog is built, so the command follows the
                    // status shown at that moment even if a reload happens before the user
                    // confirms.
                    sendIntellectCommand(item.getDeviceId(), switchNumber, 1 == nodeStatus ? 2 : 1);
                    dialog.dismiss();
                }).setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
        });
        builder.create().show();
    }

    private void sendIntellectCommand(String deviceId, int switchNumber, int operation) {

        // Shown before the request and hidden again in both callbacks.
        showWaitDialog();
        AccountRequest.controlDoubleSwitch(userId, deviceId, switchNumber, operation, new Response.Listener<CommonInfo>() {
            @Override
            public void onResponse(CommonInfo info) {
                hideWaitDialog();
                if (info.getMessage() == 1) {
                    // The list is reloaded one second after success rather than at once. The
                    // returned disposable replaces any earlier one held in the field.
                    disposable = Observable.timer(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            initData();
                        }
                    });

                } else {
                    // A failed command shows the server's own message text.
                    toast(info.getMessageText());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求异常");
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the pending timer stops it from calling initData after the fragment is
        // destroyed.
        if (disposable != null) disposable.dispose();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }


}
