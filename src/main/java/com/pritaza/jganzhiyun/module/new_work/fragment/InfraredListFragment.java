/*
 * Lists the infrared devices of one working area and opens a control screen for a tapped device.
 * It loads through the same envWokringAreaDeviceList request and IntellectSwitchBean response as
 * the environment list, with deviceType from the arguments sent along. Each pull-to-refresh reruns
 * that load and rereads the arguments. A tap passes the whole item object and the user id to
 * InfraredControlActivity.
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
import com.pritaza.jganzhiyun.module.new_work.adapter.InfraredListAdapter;
import com.pritaza.jganzhiyun.module.new_work.entity.IntellectSwitchBean;
import com.pritaza.jganzhiyun.module.new_work.view.InfraredControlActivity;
import com.pritaza.jganzhiyun.net.AccountRequest;

import java.util.List;

//红外设备列表
public class InfraredListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private InfraredListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Copied from the arguments on each load.
     */
    private int workingAreaId;
    private int userId;
    private String deviceType;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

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
        mAdapter = new InfraredListAdapter();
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
                // Status 1 replaces the list, 1000 means the login has expired, and anything else
                // is a generic failure; on failure the previous items stay.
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
        Intent devIntent = new Intent();
        // Every item opens; unlike the breaker list, no binding check is made.
        IntellectSwitchBean.DataBean itemData = (IntellectSwitchBean.DataBean) adapter.getItem(position);
        devIntent.setClass(mContext, InfraredControlActivity.class);
        devIntent.putExtra("user_id",userId);
        // The whole item is passed as "device_info", so DataBean must be Serializable or
        // Parcelable for putExtra to accept it; the user id goes under "user_id".
        devIntent.putExtra("device_info", itemData);
        startActivity(devIntent);
    }

}
