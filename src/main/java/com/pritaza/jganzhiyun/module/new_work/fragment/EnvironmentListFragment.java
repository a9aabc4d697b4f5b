/*
 * Lists the devices of one working area for the device type given in the fragment arguments.
 * Tapping a device opens the control screen for the circuit breaker bound to it. initData reads
 * userId, workingAreaId and deviceType from the arguments on every call, including each
 * pull-to-refresh, and replaces the adapter contents on success. A tap stores the first bound
 * breaker's MAC in the static Constants.swichMac before starting EquipmentControlActivity.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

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
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.new_work.adapter.EnvironmentDeviceAdapter;
import com.pritaza.jganzhiyun.module.new_work.entity.IntellectSwitchBean;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.EquipmentControlActivity;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;

import java.util.List;

//动环设备列表
public class EnvironmentListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private EnvironmentDeviceAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Copied from the arguments in initData and forwarded in the intent on a tap.
     */
    private int workingAreaId;
    private int userId;
    private String deviceType;
    private SwipeRefreshLayout mRefreshLayout;
    @Override
    protected void initView(View mView) {
        mRefreshLayout = mView.findViewById(R.id.id_refresh_layout);
        //设置刷新进度条颜色
        mRefreshLayout.setColorSchemeColors(mContext.getResources().getColor(R.color.theme_color));
        mRecyclerView = mView.findViewById(R.id.id_recycler_view);
        //创建线性布局
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLayoutManager);

        //创建并设置Adapter
        mAdapter = new EnvironmentDeviceAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // The spinner started by the pull is stopped by whichever listener answers.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    @Override
    public void initData(){
        // getArguments must be non-null; getInt returns 0 for a missing key.
        Bundle extras = getArguments();
        userId = extras.getInt("userId");
        workingAreaId = extras.getInt("workingAreaId");
        deviceType = extras.getString("deviceType");
        Response.Listener<IntellectSwitchBean> listener = new Response.Listener<IntellectSwitchBean>() {
            @Override
            public void onResponse(IntellectSwitchBean response) {
                // Both listeners stop the refresh spinner and hide the wait dialog, so a failed
                // load does not leave the indicator running.
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                // message is a numeric status: 1 replaces the list with the data, 1000 means the
                // login has expired, and anything else is a generic failure. In both failure cases
                // the old list stays on screen.
                if (response.getMessage() == 1) {
                    List<IntellectSwitchBean.DataBean> list = response.getData();
                    mAdapter.setNewData(list);
                } else if (response.getMessage() == 1000) {
                    toast("登录信息失效，请重新登录");
                } else {
                    toast("请求失败");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求异常");
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
            }
        };
        AccountRequest.envWokringAreaDeviceList(userId,workingAreaId,deviceType,
                listener,errorListener);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        IntellectSwitchBean.DataBean itemData = (IntellectSwitchBean.DataBean) adapter.getItem(position);
        // Items with a null or empty breaker list cannot be opened.
        if (itemData.getSmartswitch()==null||itemData.getSmartswitch().size()==0) {
            toast("当前设备未绑定断路器");
            return;
        }
        // Only the first breaker is used; its MAC goes through the shared static field rather than
        // the intent, and it stays set after this screen.
        Constants.swichMac = itemData.getSmartswitch().get(0).getMac();
        Intent devIntent = new Intent();
        devIntent.setClass(mContext, EquipmentControlActivity.class);
        // The intent carries only the area and user ids.
        devIntent.putExtra("workingAreaId",workingAreaId);
        devIntent.putExtra("userId",userId);
        startActivity(devIntent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }
}
