/*
 * Shows power use for the breaker held in Constants.swichMac. This covers a total, this-month,
 * last-month and this-year figures for the main circuit, and a list of the remaining circuits.
 * initData calls AccountRequest.powerCount and copies node 1's figures into the text views via
 * showView. It then removes node 1 from the list and binds the rest to lvEle through
 * SwichEleAdapter, sizing the ListView to its full content height. The title list lets the user
 * pick another breaker from SmartBreakerActivity.swichList, which rewrites the shared MAC and
 * reloads. The pie button opens PieViewActivity, which reads the same shared MAC.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.SwichEleAdapter;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.SwichListAdapter;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.PowerCountInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.Iterator;
import java.util.List;

/**
 * 耗电统计
 */
public class PowerCountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field so the list's item listener can cancel the dialog after a pick.
     */
    private CustomDialogSingle dialogSwich;
    /**
     * Read from the intent in initView; it is 0 if the extra is absent.
     */
    private int userId;//用户id
    /**
     * tvTolEle receives the total, and the fields ending in 1 receive the main circuit's figures
     * in showView.
     */
    private TextView tvTolEle, tvThisMonth, tvLastMonth, tvThisYear,
            tvThisMonth1, tvLastMonth1, tvThisYear1;
    private ListView lvEle;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Hides the base toolbar because this layout has its own title bar under rl_title.
        setTbVisible(false);
        Intent intent = getIntent();
        userId = intent.getIntExtra("userId", 0);

        //设置沉式标题栏
        ImmersionBar.setTitleBar(this, (RelativeLayout) findViewById(R.id.rl_title));
        TextView tvPieView = findViewById(R.id.id_pie_view);
        ImageView imag_back = findViewById(R.id.bt_back);

        lvEle = findViewById(R.id.lv_ele);
        TextView tvTitleList = findViewById(R.id.tv_title_list);
        tvTolEle = (TextView) findViewById(R.id.tol_ele);
        tvThisMonth = (TextView) findViewById(R.id.tv_this_month);
        tvThisMonth1 = (TextView) findViewById(R.id.tv_this_month1);
        tvLastMonth = (TextView) findViewById(R.id.tv_last_month);
        tvLastMonth1 = (TextView) findViewById(R.id.tv_last_month1);
        tvThisYear = (TextView) findViewById(R.id.tv_this_year);
        tvThisYear1 = (TextView) findViewById(R.id.tv_this_year1);

        //点击监听
        imag_back.setOnClickListener(this);
        tvTitleList.setOnClickListener(this);
        tvPieView.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // No breaker is selected, so nothing is requested.
        if (TextUtils.isEmpty(Constants.swichMac)) {
            toast("无数据");
            return;
        }
        AccountRequest.powerCount(Constants.swichMac, new Response.Listener<PowerCountInfo>() {
            @Override
            public void onResponse(PowerCountInfo response) {
                if (response.getMessage() == 1) {

                    // A null powerCount or a null node list stops handling here with a no-data
                    // toast, leaving any earlier values on screen.
                    if (response.getPowerCount() == null || response.getPowerCount().getDeviceNodePowerCount() == null) {
                        toast("无数据");
                        return;
                    }
                    tvTolEle.setText(String.valueOf(response.getPowerCount().getTotal()));//总电量
                    // showView has to run before the removal loop below, because it reads node 1,
                    // which that loop deletes.
                    showView(response.getPowerCount().getDeviceNodePowerCount());
                    List<PowerCountInfo.PowerCountBean.DeviceNodePowerCountBean> data = response.getPowerCount().getDeviceNodePowerCount();//data该设备的各个路的电参
                    // Removing through the Iterator avoids the ConcurrentModificationException
                    // that calling list.remove inside a for-each loop would throw.
                    Iterator<PowerCountInfo.PowerCountBean.DeviceNodePowerCountBean> it = data.iterator();
                    while (it.hasNext()) {//移除该设备的主路数据
                        if (it.next().getDeviceNode() == 1) {
                            it.remove();
                        }
                    }
                    // An empty remainder still shows the toast but goes on to bind an empty
                    // adapter. setListHeight then computes 0 rows + 0 dividers = height 0, which
                    // clears the list.
                    if (data.size() == 0) {
                        toast("无数据");
                    }

                    SwichEleAdapter eleAdapter = new SwichEleAdapter(PowerCountActivity.this, data);
                    lvEle.setAdapter(eleAdapter);
                    // Gives the ListView the combined height of all its rows, so every row shows
                    // at once instead of scrolling within a fixed height.
                    setListHeight(lvEle, eleAdapter);

                } else if (response.getMessage() == 1000) {
                    toast("登录信息已失效，请重新登录");
                } else {
                    toast(response.getMessageText());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络异常");
            }
        });
    }

    /**
     * Builds and measures each row from the adapter, then adds the dividers between rows. For
     * example, 3 rows of 120px with 2px dividers give 360 + 2 × 2 = 364px.
     */
    public void setListHeight(ListView listView, Adapter adapter) {
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {// listAdapter.getCount()返回数据项的数目
            View listViewItem = adapter
                    .getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its own preferred size.
            listViewItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listViewItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count − 1; Math.max keeps the divider term at 0
        // for an empty list instead of −1 × divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter
                .getCount() - 1, 0));
        listView.setLayoutParams(params);
    }

    /**
     * Only entries with node 1 update the main-circuit views, and if several match, the last one
     * wins. The other nodes are shown only through the list.
     */
    private void showView(List<PowerCountInfo.PowerCountBean.DeviceNodePowerCountBean> data) {

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDeviceNode() == 1) {
                tvThisMonth1.setText("" + data.get(i).getThis_month());
                tvLastMonth1.setText("" + data.get(i).getLast_month());
                tvThisYear1.setText("" + data.get(i).getThis_year());
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_title_list:
                // Without a breaker list there is nothing to choose from, so the tap does nothing.
                if (SmartBreakerActivity.swichList == null || SmartBreakerActivity.swichList.size() == 0) {
                    return;
                }
                LayoutInflater inflater = LayoutInflater.from(this);
                View mSwichListView = inflater.inflate(R.layout.swich_listview, null);
                ListView lvSwichList = (ListView) mSwichListView.findViewById(R.id.lv_swich_list);
                SwichListAdapter SwichListAdapter = new SwichListAdapter(this, SmartBreakerActivity.swichList, Constants.swichMac);
                lvSwichList.setAdapter(SwichListAdapter);
                lvSwichList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                        // Picking a row sets the shared MAC and reloads this screen's figures for
                        // the new breaker before the dialog closes.
                        Constants.swichMac = SmartBreakerActivity.swichList.get(pos).getMac();
                        initData();
                        dialogSwich.cancel();
                    }
                });
                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
                builder.setTitle("选择设备").setContentView(mSwichListView).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogSwich = builder.create();
                // Skips showing the dialog while the activity is finishing, since its window may
                // already be going away.
                if (!isFinishing()) {
                    dialogSwich.show();
                }

                break;
            case R.id.id_pie_view:
                // No extras are passed; PieViewActivity reads Constants.swichMac and the shared
                // breaker list itself.
                PowerCountActivity.this.startActivity(new Intent(PowerCountActivity.this, PieViewActivity.class));
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_power_count;
    }


}
