/*
 * Loads the user's gateways with their attached devices and shows them as a two-level expandable
 * list. Each gateway from the server becomes a parent row holding one child row per device, and
 * every child also carries its gateway's device id. Pull-to-refresh reruns the same load and
 * replaces the whole list. Tapping a gateway row opens GatewayAddActivity for that gateway,
 * passing the user id read during loading.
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
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.new_work.adapter.GatewayListAdapter;
import com.pritaza.jganzhiyun.module.new_work.entity.InfraredBean;
import com.pritaza.jganzhiyun.module.new_work.entity.InfraredChildBean;
import com.pritaza.jganzhiyun.module.new_work.entity.InfraredListBean;
import com.pritaza.jganzhiyun.net.AccountRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:        网关（红外编码器列表）
 */
public class GatewayListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Created empty and filled by initData through setNewData.
     */
    private GatewayListAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Read from the intent in initData and forwarded both to the server call and to
     * GatewayAddActivity.
     */
    private int userId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("动环设备添加");

        mRefreshLayout = findViewById(R.id.id_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        // 设置List布局
        RecyclerView recyclerView = findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new GatewayListAdapter(null);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // A pull reruns the full load; both callbacks stop the spinner.
        mRefreshLayout.setOnRefreshListener(() -> initData());

    }

    @Override
    public void initData() {
        // Read under the key userId, while onItemClick forwards it under user_id, which is the key
        // GatewayAddActivity reads.
        userId = getIntent().getIntExtra("userId", 0);
        AccountRequest.getInfraredDeviceList(userId, new Response.Listener<InfraredListBean>() {
            @Override
            public void onResponse(InfraredListBean infraredListBean) {
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                // Message 1 means success and 1000 an expired login; any other value shows a
                // generic failure toast.
                if (infraredListBean.getMessage() == 1) {
                    ArrayList<MultiItemEntity> list = new ArrayList<>();
                    List<InfraredListBean.DataBean> data = infraredListBean.getData();
                    for (int i = 0; i < data.size(); i++) {
                        InfraredBean gatewayBean = new InfraredBean();
                        gatewayBean.setGatewayName(data.get(i).getGatewayName());
                        gatewayBean.setGatewayDeviceId(data.get(i).getGatewayDeviceId());

                        List<InfraredListBean.DataBean.DevicesBean> devices = data.get(i).getDevices();
                        // A gateway with a null or empty device list is still added, as a row
                        // without children.
                        if (devices != null && devices.size() > 0) {
                            for (int j = 0; j < devices.size(); j++) {
                                InfraredChildBean infraredChildBean = new InfraredChildBean();
                                // Each child stores its parent's gateway device id alongside its
                                // own ids.
                                infraredChildBean.setGatewayDeviceId(gatewayBean.getGatewayDeviceId());
                                infraredChildBean.setDeviceName(devices.get(j).getDeviceName());
                                infraredChildBean.setDeviceId(devices.get(j).getDeviceId());
                                infraredChildBean.setDeviceOnlineStatus(devices.get(j).getDeviceOnlineStatus());
                                infraredChildBean.setId(devices.get(j).getId());

                                gatewayBean.addSubItem(infraredChildBean);
                            }
                        }
                        list.add(gatewayBean);
                    }
                    // setNewData replaces the old rows, so a refresh does not append duplicates.
                    // expandAll then shows every device under its gateway.
                    mAdapter.setNewData(list);
                    mAdapter.expandAll(); // 展开所有
                } else if (infraredListBean.getMessage() == 1000) {
                    toast("登录信息已失效，请重新登录");
                } else {
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                toast("网络请求异常");
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current data, in which both gateway rows and expanded
        // device rows appear.
        MultiItemEntity multiItemEntity = (MultiItemEntity) adapter.getData().get(position);
        Intent intent = new Intent();
        // TYPE_LEVEL_0 is a gateway row (InfraredBean). Taps on device rows do nothing.
        if (multiItemEntity.getItemType() == GatewayListAdapter.TYPE_LEVEL_0) {
            //获取点击后的一级bean对象
            InfraredBean itemBean = (InfraredBean) adapter.getItem(position);
            intent.setClass(this, GatewayAddActivity.class);
            // These keys match what GatewayAddActivity reads: user_id, and infrared_id, which
            // holds the gateway's device id.
            intent.putExtra("user_id", userId);
            intent.putExtra("infrared_id", itemBean.getGatewayDeviceId());
            startActivity(intent);
        }
    }
}
