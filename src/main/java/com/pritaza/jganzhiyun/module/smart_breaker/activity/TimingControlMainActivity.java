/*
 * Lists the timers of the breaker named by the shared static Constants.swichMac in a grid, and
 * opens AddTimeingActivity to edit or add one. initData runs on every onResume, so the list is
 * fetched again after returning from the editor. Tapping a timer passes its serial number,
 * comma-joined node numbers, repeat, timestamp and opcode as extras. Tapping a position at or
 * beyond listTiming's size passes -1, empty strings and 0 instead. The title opens a device picker
 * that rewrites Constants.swichMac and reloads.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.SwichListAdapter;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.TimingAdapter;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.TimingDevListInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.List;

public class TimingControlMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView gridView;
    private TimingAdapter adapter;
    private int userId;
    private CustomDialogSingle dialogSwich;
    /**
     * Null until the first successful response; onItemClick reads its size.
     */
    private List<TimingDevListInfo.ListTimingBean> listTiming;

    @Override
    protected int getLayout() {
        return R.layout.activity_timing_control_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbVisible(false);
        ImmersionBar.setTitleBar(this, (RelativeLayout) findViewById(R.id.rl_title));
        ImageView back = findViewById(R.id.bt_back);
        TextView tv_title_list = findViewById(R.id.tv_title_list);
        back.setOnClickListener(this);
        tv_title_list.setOnClickListener(this);
        gridView = findViewById(R.id.gridview_time);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Reloading here picks up timers added or changed in AddTimeingActivity once this screen is
     * shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void initData() {
        // With no device chosen nothing is fetched, and the grid keeps what it showed before.
        if (TextUtils.isEmpty(Constants.swichMac))
            return;
        // userId defaults to 0. It is handed to both the adapter and the editor intents.
        userId = getIntent().getIntExtra("userId", 0);
        AccountRequest.listTimingControlA6(Constants.swichMac, new Response.Listener<TimingDevListInfo>() {
            @Override
            public void onResponse(TimingDevListInfo info) {
                // A null response or null list is ignored without any message.
                if (info != null && info.getListTiming() != null) {
                    if (info.getMessage() == 1) {
                        listTiming = info.getListTiming();

                        // An empty list still gets a new adapter, so timers from a previously
                        // selected device are replaced.
                        if (listTiming.size() == 0) {
                            toast("无数据");
                        }
                        adapter = new TimingAdapter(TimingControlMainActivity.this, listTiming, userId, Constants.swichMac);
                        gridView.setAdapter(adapter);
                    } else if (info.getMessage() == 1000) {
                        // Unlike the node settings screen, an expired login only shows a toast
                        // here.
                        toast("登录信息失效，请重新登录");
                    } else {
                        toast(info.getMessageText());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_title_list:
                //切换
                if (SmartBreakerActivity.swichList == null || SmartBreakerActivity.swichList.size() == 0)
                    return;
                //切换设备
                View view = LayoutInflater.from(TimingControlMainActivity.this).inflate(R.layout.swich_listview, null);
                ListView lv = (ListView) view.findViewById(R.id.lv_swich_list);
                lv.setAdapter(new SwichListAdapter(this, SmartBreakerActivity.swichList, Constants.swichMac));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Changing the shared static MAC also affects other screens; initData then
                        // fetches this device's timers.
                        Constants.swichMac = SmartBreakerActivity.swichList.get(position).getMac();
                        initData();
                        dialogSwich.cancel();
                    }
                });
                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
                builder.setTitle("选择设备")
                        .setContentView(view)
                        .setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // The dialog is rebuilt on each tap; the item listener above cancels it through
                // this field.
                dialogSwich = builder.create();
                if (!isFinishing()) {
                    dialogSwich.show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions inside listTiming edit an existing timer; any later position starts a new one.
        if (position < listTiming.size()) {
            int timingSerialNumber = listTiming.get(position).getTimingSerialNumber();
            //序列号为TimingSerialNumber的定时器信息
            StringBuffer buffer = new StringBuffer();
            // The node numbers are joined with commas, for example nodes 1, 3 and 4 give "1,3,4".
            // A timer with no nodes gives "".
            for (int i = 0; i < listTiming.get(position).getDeviceLineNameAndNodeNumbers().size(); i++) {
                if (i != 0) {
                    buffer.append(",");
                }
                buffer.append(listTiming.get(position).getDeviceLineNameAndNodeNumbers().get(i).getNodeNumber());
            }
            String deviceNodeNumbers = buffer.toString();
            String repeat = listTiming.get(position).getRepeat();
            long timestamp = listTiming.get(position).getTimestamp();
            int opcode = listTiming.get(position).getOpcode();
            Intent intent = new Intent(this, AddTimeingActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("swichMac", Constants.swichMac);
            intent.putExtra("timingSerialNumber", timingSerialNumber);
            intent.putExtra("deviceNodeNumbers", deviceNodeNumbers);
            intent.putExtra("repeat", repeat);
            intent.putExtra("timestamp", timestamp);
            intent.putExtra("opcode", opcode);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AddTimeingActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("swichMac", Constants.swichMac);
            // Instead of real timer values, a new timer is sent -1 for the serial number and
            // opcode, empty strings for the nodes and repeat, and 0 for the timestamp.
            intent.putExtra("timingSerialNumber", -1);
            intent.putExtra("deviceNodeNumbers", "");
            intent.putExtra("repeat", "");
            intent.putExtra("timestamp", 0);
            intent.putExtra("opcode", -1);
            startActivity(intent);
        }

    }
}
