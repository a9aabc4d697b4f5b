/*
 * Shows and edits the name, maximum power and maximum current of each node of the breaker whose
 * MAC is in the shared static Constants.swichMac. initData fetches the node list for that MAC and
 * userId, fills the radio grid and copies the selected node into the three text fields through
 * showSmartInfo. Grid taps move clickPosition and refill the fields. Save validates the fields and
 * sends configDevice for the selected node. The title opens a device picker built from
 * SmartBreakerActivity.swichList; picking a device rewrites Constants.swichMac, clears list and
 * reloads. list and clickPosition must stay in step, because showSmartInfo and save both index
 * list with clickPosition.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.GridViewRadioAdapter;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.SwichListAdapter;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.DeviceNodeStatusInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.CustomProgressDialog;

import java.util.List;

public class SwichSetActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView gv;
    private GridViewRadioAdapter adapter;
    /**
     * Index into list of the selected node. It is not reset when initData reloads, so the same
     * position is selected again after a refresh or a device switch when that node still exists.
     */
    private int clickPosition = 0;
    private EditText etName;
    private EditText etMaxpower;
    private EditText etMaxcurrent;
    /**
     * Expired-login dialog, kept for the life of the activity.
     */
    private CustomDialogSingle dialogin;
    /**
     * Success dialog for save. While it is non-null no new one is shown; its button sets it back
     * to null.
     */
    private CustomDialogSingle dialogs;
    /**
     * Non-null only while a load started by initData is pending. Both listeners dismiss it and set
     * it to null.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Device picker, rebuilt on each title tap; the picker's item listener cancels it through this
     * field.
     */
    private CustomDialogSingle dialogSwich;
    private int userId;
    /**
     * Null before the first successful load and after a device switch; save returns early in both
     * cases.
     */
    private List<DeviceNodeStatusInfo.ListDeviceNodeStatusBean> list;

    @Override
    protected int getLayout() {
        return R.layout.activity_swich_set;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbVisible(false);
        ImmersionBar.setTitleBar(this, (RelativeLayout) findViewById(R.id.id_title_bar));
        gv = findViewById(R.id.gridview);
        Button save = findViewById(R.id.bt_save);
        ImageView back = findViewById(R.id.bt_back);
        TextView title = findViewById(R.id.tv_title_list);
        etName = findViewById(R.id.et_name);
        etMaxpower = findViewById(R.id.et_maxpower);
        etMaxcurrent = findViewById(R.id.et_maxcurrent);

        back.setOnClickListener(this);
        save.setOnClickListener(this);
        title.setOnClickListener(this);
        gv.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Defaults to 0 when the intent carries no userId; the same value is sent again by
        // configDevice.
        userId = getIntent().getIntExtra("userId", 0);
        // A dialog is created only when none is pending, so a reload started during a load does
        // not stack a second spinner.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this, "正在加载");
            if (!isFinishing()) {
                progressDialog.show();
            }
        }
        AccountRequest.getlistDeviceNodeStatus(Constants.swichMac, userId, new Response.Listener<DeviceNodeStatusInfo>() {
            @Override
            public void onResponse(DeviceNodeStatusInfo info) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (info != null && info.getListDeviceNodeStatus() != null) {
                    if (info.getMessage() == 1) {
                        list = info.getListDeviceNodeStatus();
                        // An empty adapter clears the grid. The method returns before
                        // showSmartInfo, because list.get(0) would throw on an empty list.
                        if (list.size() == 0) {
                            toast("无数据");
                            adapter = new GridViewRadioAdapter(SwichSetActivity.this, list);
                            gv.setAdapter(adapter);
                            return;
                        }
                        adapter = new GridViewRadioAdapter(SwichSetActivity.this, info.getListDeviceNodeStatus());
                        // Keeps the reused index in range after a reload. For example,
                        // clickPosition 5 with a new device of 3 nodes becomes 0.
                        if (clickPosition >= list.size()) {
                            clickPosition = 0;
                        }
                        adapter.setSelection(clickPosition);
                        gv.setAdapter(adapter);
                        showSmartInfo(clickPosition);
                    } else if (info.getMessage() == 1000) {
                        // dialogin is never cleared, so the expired-login dialog is built once and
                        // shown again on each 1000 answer.
                        if (dialogin == null) {
                            View inflate = LayoutInflater.from(SwichSetActivity.this).inflate(R.layout.key_connet, null);
                            TextView textView = (TextView) inflate.findViewById(R.id.key_connet);
                            textView.setText("登录信息已失效，请重新登录");
                            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SwichSetActivity.this);
                            builder.setTitle("提示")
                                    .setContentView(inflate)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Confirming the dialog closes the application through
                                            // BaseApplication.exit.
                                            dialog.dismiss();
                                            BaseApplication.getInstance().exit();
                                        }
                                    });
                            dialogin = builder.create();
                        }
                        dialogin.show();
                    } else {
                        // Any other code shows the server's own message text.
                        toast(info.getMessageText());
                    }
                } else {
                    toast("无数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络异常");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Adds unit suffixes to the values; save strips them again with replaceAll. The current is
     * cast to int, so 15.8 is shown as "15安" and would be saved as 15.
     */
    private void showSmartInfo(int clickPosition) {
        etName.setText(list.get(clickPosition).getLineName());
        etMaxpower.setText(list.get(clickPosition).getMaxPower() + "瓦");
        etMaxcurrent.setText((int) list.get(clickPosition).getMaxCurrent() + "安");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_save:
                //保存

                if (list == null || list.size() == 0)
                    return;
                int deviceNodeNumber = list.get(clickPosition).getDeviceNodeNumber();
                String name = etName.getText().toString();
                // Only length zero is rejected; a name of spaces passes and is sent as is.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    toast("名称不能为空");
                    return;
                }
                // Removing every non-digit turns "2200瓦" back into "2200". A field holding only
                // the unit or other letters becomes empty and is rejected here.
                if (TextUtils.isEmpty(etMaxpower.getText().toString().replaceAll("[^0-9]", ""))) {
                    toast("最大功率不能为空");
                    return;
                }
                if (TextUtils.isEmpty(etMaxcurrent.getText().toString().replaceAll("[^0-9]", ""))) {
                    toast("最大电流不能为空");
                    return;
                }
                // Checked on the raw text because stripping would turn "22.5瓦" into "225". Every
                // non-digit is removed, so the point must be caught before parsing.
                if (etMaxpower.getText().toString().contains(".")) {
                    toast("最大功率不能有小数点");
                    return;
                }
                if (etMaxcurrent.getText().toString().contains(".")) {
                    toast("最大电流不能有小数点");
                    return;
                }
                // Node number 1 is capped at 42240 W and every other node at 13200 W. Both caps
                // apply to the stripped digits.
                if (deviceNodeNumber == 1) {
                    if (Integer.parseInt(etMaxpower.getText().toString().replaceAll("[^0-9]", "")) > 42240) {
                        toast("总路最大功率不能超过42240瓦");
                        return;
                    }
                } else {
                    if (Integer.parseInt(etMaxpower.getText().toString().replaceAll("[^0-9]", "")) > 13200) {
                        toast("分路最大功率不能超过13200瓦");
                        return;
                    }
                }
                // The current cap of 100 A is the same for all nodes.
                if (Integer.parseInt(etMaxcurrent.getText().toString().replaceAll("[^0-9]", "")) > 100) {
                    toast("最大电流不能超过100安");
                    return;
                }
                // Parsed again only after every check has passed, so these are the values sent.
                int maxPower = Integer.parseInt(etMaxpower.getText().toString().replaceAll("[^0-9]", ""));
                int maxCurrent = Integer.parseInt(etMaxcurrent.getText().toString().replaceAll("[^0-9]", ""));
                // Sends the edited values for the selected node's number on the current MAC.
                AccountRequest.configDevice(Constants.swichMac, userId, name, deviceNodeNumber, maxPower, maxCurrent, new Response.Listener<ResultCodeInfo>() {
                    @Override
                    public void onResponse(ResultCodeInfo info) {
                        if (info.message == 1) {
                            // The view is inflated on every success but is used only when no
                            // success dialog is already open.
                            View inflate = LayoutInflater.from(SwichSetActivity.this).inflate(R.layout.key_connet, null);
                            TextView textView = (TextView) inflate.findViewById(R.id.key_connet);
                            textView.setText("设置成功，数据更新有延迟，请稍后刷新数据。");
                            // A second success while the dialog is still showing adds no new
                            // dialog.
                            if (dialogs == null) {
                                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SwichSetActivity.this);
                                builder.setTitle("提示")
                                        .setContentView(inflate)
                                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                dialogs = null;
                                            }
                                        });
                                dialogs = builder.create();
                                dialogs.show();

                            }
                        } else {
                            toast(info.messageText);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed save only shows a toast; the fields keep the user's input.
                        toast("网络异常");
                    }
                });
                break;
            case R.id.tv_title_list:
                //切换设备
                View view = LayoutInflater.from(SwichSetActivity.this).inflate(R.layout.swich_listview, null);
                ListView lv = (ListView) view.findViewById(R.id.lv_swich_list);
                // Lists the devices held by SmartBreakerActivity and passes the current MAC to the
                // adapter.
                lv.setAdapter(new SwichListAdapter(this, SmartBreakerActivity.swichList, Constants.swichMac));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Constants.swichMac is static and shared, so other screens that read it
                        // also follow this choice.
                        Constants.swichMac = SmartBreakerActivity.swichList.get(position).getMac();
                        // Clearing list and the grid first stops save and the fields from using
                        // the old device's nodes while the request is pending. clickPosition is
                        // kept and is clamped when the new list arrives.
                        list = null;
                        gv.setAdapter(null);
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
                dialogSwich = builder.create();
                // The dialog is skipped while the activity is finishing.
                if (!isFinishing()) {
                    dialogSwich.show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // adapter is set whenever the grid shows items, so it is non-null here. The grid redraws
        // with the new selection and the fields take the tapped node's values.
        clickPosition = position;
        adapter.setSelection(clickPosition);
        adapter.notifyDataSetChanged();
        showSmartInfo(clickPosition);
    }

}
