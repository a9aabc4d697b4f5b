/*
 * Adds a camera by a serial number that is typed or scanned. The scan button opens CaptureActivity
 * with request code 1, and its "SN" result fills the field. Confirming opens a naming dialog
 * prefilled with the serial, then addNames saves the device. A logged-in online user's device is
 * sent to the server through AccountRequest.saveMonitoring. Otherwise the device is appended to
 * the locally stored "cameralist" unless the serial is already there.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorInfo;
import com.pritaza.jganzhiyun.module.camera.entity.SaveMonitInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceSnActivity extends BaseActivity implements View.OnClickListener {
    private EditText etSn;
    private UserInfo.UserBean userInfo;
    private CustomDialogSingle dialogkey;
    /**
     * Read once from storage in initView; addNames checks it for duplicates, appends to it and
     * writes it back.
     */
    private List<MonitorInfo.CamerasBean> devlist;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.add_device));
        Intent intent = getIntent();
        userInfo = (UserInfo.UserBean) intent.getSerializableExtra("userInfo");
        devlist = SPUtil.getCameraList("cameralist");
        etSn = (EditText) findViewById(R.id.et_sn);
        Button btConfirm = (Button) findViewById(R.id.bt_confirm);
        LinearLayout btScan = (LinearLayout) findViewById(R.id.btScan);
        etSn.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        btScan.setOnClickListener(this);
        // Only the confirm button's background changes; the click handler still checks for an
        // empty serial itself.
        etSn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(etSn.getText().toString())) {
                    btConfirm.setBackgroundResource(R.drawable.shap_theme);
                } else {
                    btConfirm.setBackgroundResource(R.drawable.shape_theme_uncheck);
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_add_device_sn;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btScan:
                startScanQrCode();
                break;
            case R.id.bt_confirm:
                // The serial is trimmed, so surrounding spaces are dropped and a blank entry is
                // rejected.
                final String sn = etSn.getText().toString().trim();
                if (TextUtils.isEmpty(sn)) {
                    toast("序列号不能为空");
                    return;
                }
                LayoutInflater mInflater = LayoutInflater.from(this);
                View dialogView = mInflater.inflate(R.layout.layout_camera_name, null);
                final EditText etDevName = (EditText) dialogView.findViewById(R.id.et_dev_name);
                etDevName.setText(sn);
                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
                builder.setTitle("请为设备设置名称")
                        .setContentView(dialogView)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String name = etDevName.getText().toString();
                                // The name is passed as typed; only the server path replaces an
                                // empty name with the serial.
                                addNames(sn, name);
                                dialog.dismiss();
                            }
                        });
                dialogkey = builder.create();
                if (!isFinishing()) {
                    dialogkey.show();
                }
                break;
        }
    }

    private void addNames(String sn, String name) {
        // Online saving needs both a non-null userInfo and Constants.isLongin equal to "onLine";
        // otherwise the device goes into the local list.
        if (userInfo != null && Constants.isLongin.equals("onLine")) {
            saveDevSn(sn, name);
        } else {
            MonitorInfo.CamerasBean camerasBean = new MonitorInfo.CamerasBean();
            camerasBean.setDev_name(name);
            camerasBean.setDev_mac(sn);
            camerasBean.setLogin_name("admin");
            camerasBean.setLogin_psw("");
            if (devlist != null) {
                // Serials are compared exactly against dev_mac. A match shows a toast and returns
                // without writing anything or finishing.
                for (int i = 0; i < devlist.size(); i++) {
                    if (devlist.get(i).getDev_mac().equals(sn)) {
                        toast("该设备已存在");
                        return;
                    }
                }
                devlist.add(camerasBean);
            } else {
                // When nothing was stored yet, a new list is started with this single entry.
                devlist = new ArrayList<MonitorInfo.CamerasBean>();
                devlist.add(camerasBean);
            }
            SPUtil.setCameraList("cameralist", devlist);
            toast("添加成功");
            finish();
        }
    }

    /**
     * An empty name falls back to the serial before the request is sent.
     */
    private void saveDevSn(String sn, String name) {
        if (TextUtils.isEmpty(name)) {
            name = sn;
        }
        AccountRequest.saveMonitoring(sn, name,
                "admin", "", userInfo.getUser_id(), new Response.Listener<SaveMonitInfo>() {
                    @Override
                    public void onResponse(SaveMonitInfo response) {
                        // A null response keeps the screen open. Any non-null response shows the
                        // server's message and closes the screen, whether or not the code is 1.
                        if (response == null) {
                            toast("数据错误");
                            return;
                        } else if (response.code == 1) {
                            toast(response.message);
                            finish();
                        } else {
                            toast(response.message);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only shows a toast, and the screen stays open.
                        toast("网络异常");
                    }
                });
    }

    private void startScanQrCode() {
        Intent mIntent = new Intent();
        mIntent.setClass(this, CaptureActivity.class);
        startActivityForResult(mIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 from startScanQrCode with result code 1 is handled. A missing intent
        // or "SN" extra leaves the field unchanged.
        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                String result = data.getStringExtra("SN");
                if (result != null) {
                    if (etSn != null) {
                        etSn.setText(result);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The naming dialog is dismissed if it is still showing, so it does not outlive the
        // activity window.
        if (dialogkey != null && dialogkey.isShowing()) {
            dialogkey.dismiss();
        }
        super.onDestroy();
    }
}
