/*
 * Connects a camera to the phone's current Wi-Fi network and then registers it as a saved device.
 * initView fills in the SSID and any remembered password, registers this activity with FunSupport
 * for Wi-Fi config callbacks, and loads the stored "cameralist". The button runs
 * startQuickSetting, which gathers the connected network's SSID, encryption type and DHCP
 * addresses and passes them to FunSupport.startWiFiQuickConfig. When onDeviceWiFiConfigSetted
 * reports a device, a naming dialog leads to addDev. addDev either saves the device on the server
 * for a logged-in online user or appends it to the local list. onDestroy stops the quick config
 * and unregisters the listener before the screen goes away.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorInfo;
import com.pritaza.jganzhiyun.module.camera.entity.SaveMonitInfo;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.FunWifiPassword;
import com.pritaza.jganzhiyun.module.camera.support.OnAddSubDeviceResultListener;
import com.pritaza.jganzhiyun.module.camera.support.OnFunDeviceWiFiConfigListener;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;
import com.pritaza.jganzhiyun.module.camera.support.util.DeviceWifiManager;
import com.pritaza.jganzhiyun.module.camera.support.util.MyUtils;
import com.pritaza.jganzhiyun.module.camera.support.util.StringUtils;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.lib.MsgContent;

import java.util.ArrayList;
import java.util.List;

public class ActivityGuideDeviceWifiConfig extends BaseActivity implements View.OnClickListener,
        OnFunDeviceWiFiConfigListener, OnAddSubDeviceResultListener {
    /**
     * Kept as a field so onActivityResult can check both location providers again after the user
     * returns.
     */
    private LocationManager locationManager;
    private EditText mEditWifiSSID = null;
    private EditText mEditWifiPasswd = null;
    private Button mBtnSetting = null;

    private TextView mTextSetted = null;

    /**
     * Returned by getConnectWifiSSID when no SSID can be read, and matched in startQuickSetting to
     * switch to the BSSID.
     */
    private String unknownSsid = "unknown id";
    private DeviceWifiManager deviceWifiManager;
    /**
     * Held so onDestroy can dismiss the naming dialog if it is still showing.
     */
    private CustomDialogSingle dialogkey;
    private UserInfo.UserBean userInfo;
    /**
     * Loaded once in initView; addDev checks and appends to this copy, then writes the whole list
     * back.
     */
    private List<MonitorInfo.CamerasBean> devlist;

    @Override
    protected void initView(Bundle savedInstanceState) {
        locationManager = (LocationManager) getSystemService(getApplicationContext().LOCATION_SERVICE);
        Log.e("David", "网络定位是否打开 " + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        Log.e("David", "GPS是否打开 " + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        // The prompt appears only when both the network and the GPS providers are off; if either
        // one is on, setup continues without it.
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestLocationPermission(getString(R.string.str_add_camera_xm_hint));
        }
        setTbTitle(getString(R.string.guide_module_title_device_setwifi));
        Intent intent = getIntent();
        userInfo = (UserInfo.UserBean) intent.getSerializableExtra("userInfo");
        deviceWifiManager = DeviceWifiManager.getInstance(this);

        mEditWifiSSID = (EditText) findViewById(R.id.editWifiSSID);
        mEditWifiPasswd = (EditText) findViewById(R.id.editWifiPasswd);

        mBtnSetting = (Button) findViewById(R.id.btnWifiQuickSetting);
        mBtnSetting.setOnClickListener(this);
        // The SSID read here stays in this local; the field unknownSsid keeps the "unknown id"
        // placeholder that later code compares against.
        String ssid = getConnectWifiSSID();
        mEditWifiSSID.setText(ssid);
        // Passwords are remembered per SSID, and startQuickSetting saves them, so reopening this
        // screen on the same network fills the field again.
        String pwd = FunWifiPassword.getInstance().getPassword(ssid);
        mEditWifiPasswd.setText(pwd);

        mTextSetted = (TextView) findViewById(R.id.textWifiSettedDevices);

        // 注册WiFi设置回调接口
        FunSupport.getInstance().registerOnFunDeviceWiFiConfigListener(this);
        devlist = SPUtil.getCameraList("cameralist");
        // The button background only shows whether a password has been typed. The click still
        // calls startQuickSetting, which rejects an empty password itself.
        mEditWifiPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mEditWifiPasswd.getText().toString())) {
                    mBtnSetting.setBackgroundResource(R.drawable.shap_theme);
                } else {
                    mBtnSetting.setBackgroundResource(R.drawable.shape_theme_uncheck);

                }

            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_device_set_wifi;
    }

    @Override
    protected void onDestroy() {
        // Stops any running quick config before the listener is removed and the activity is torn
        // down.
        stopQuickSetting();
        FunSupport.getInstance().removeOnFunDeviceWiFiConfigListener(this);
        if (dialogkey != null && dialogkey.isShowing()) {
            dialogkey.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnWifiQuickSetting) {
            startQuickSetting();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. The SSID is refilled only for result code 4 and only
        // when both providers are now enabled; otherwise the field keeps its earlier text.
        if (resultCode == 4) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                mEditWifiSSID.setText(getConnectWifiSSID());
            }
        }
    }

    /**
     * 开始Wifi连接
     */
    private void startQuickSetting() {
        try {
            String tmpSSID = "";
            // The password is trimmed, so a password of only spaces counts as empty and is
            // rejected with a toast.
            String tmpWifiPwd = mEditWifiPasswd.getText().toString().trim();

            if (tmpWifiPwd.isEmpty()) {
                toast(getString(R.string.device_opt_set_wifi_pwd));
                return;
            }

            WifiInfo currWifiInfo = deviceWifiManager.getWifiInfo();
            DhcpInfo mDhcpInfo = deviceWifiManager.getDhcpInfo();
            if (null == currWifiInfo) {
                toast(getString(R.string.device_opt_set_wifi_info_error));
                return;
            }

            // Quotes are stripped, so "\"Home\"" becomes Home. If the result contains the
            // placeholder, the BSSID is used instead for the scan lookup and the config call.
            tmpSSID = currWifiInfo.getSSID().replace("\"", "");
            if (tmpSSID.contains(unknownSsid)) {
                tmpSSID = currWifiInfo.getBSSID();
            }

            if (StringUtils.isStringNULL(tmpSSID)) {
                toast(getString(R.string.device_opt_set_wifi_info_error));
                return;
            }

            // The encryption type is read from the capabilities of a matching scan result. If the
            // network is not among the scan results, setup stops with an error toast.
            ScanResult curScanResult = deviceWifiManager.getCurScanResult(tmpSSID);
            if (null == curScanResult) {
                toast(getString(R.string.device_opt_set_wifi_info_error));
                return;
            }
            int encrypPasswordType = MyUtils.getEncrypPasswordType(curScanResult.capabilities);

            // When the helper reports a nonzero encryption type, a non-empty password is required.
            if (encrypPasswordType != 0) {
                if (StringUtils.isStringNULL(tmpWifiPwd)) {
                    toast(getString(R.string.device_opt_set_wifi_info_error));
                    return;
                }
            }

            String netmask;
            if (mDhcpInfo.netmask == 0) {
                netmask = "255.255.255.0";
            } else {
                netmask = MyUtils.formatIpAddress(mDhcpInfo.netmask);
            }

            String mac = currWifiInfo.getMacAddress();
            // The wait dialog stays up until the online save path in addDev hides it, or a
            // successful server save hides it.
            showWaitDialog();

            // Builds space-separated key:value pairs for gateway, ip, submask, dns1, dns2 and mac,
            // with each address formatted by MyUtils.formatIpAddress.
            String wifiInfo = "gateway:" + MyUtils.formatIpAddress(mDhcpInfo.gateway) + " "
                    + "ip:" + MyUtils.formatIpAddress(mDhcpInfo.ipAddress) + " "
                    + "submask:" + netmask + " "
                    + "dns1:" + MyUtils.formatIpAddress(mDhcpInfo.dns1) + " "
                    + "dns2:" + MyUtils.formatIpAddress(mDhcpInfo.dns2) + " "
                    + "mac:" + mac + " ";

            // The second argument packs SSID, password and type with no separators. For example,
            // SSID Home, password abc12345 and type t give "S:HomeP:abc12345T:t".
            FunSupport.getInstance().startWiFiQuickConfig(tmpSSID,
                    "S:" + tmpSSID
                            + "P:" + tmpWifiPwd
                            + "T:" + encrypPasswordType,
                    wifiInfo,
                    MyUtils.formatIpAddress(mDhcpInfo.gateway),   //网关地址
                    encrypPasswordType,                           //加密方式
                    0,
                    mac,
                    -1);

            // The password is stored only after startWiFiQuickConfig returns without throwing.
            FunWifiPassword.getInstance().saveWifiPassword(tmpSSID, tmpWifiPwd);
        } catch (
                Exception e) {
            // Any exception in the steps above is printed and otherwise ignored, and no toast is
            // shown.
            e.printStackTrace();
        }

    }


    private void stopQuickSetting() {
        FunSupport.getInstance().stopWiFiQuickConfig();
    }

    /**
     * @return SSID
     */
    private String getConnectWifiSSID() {
        // The only API level above O and below P is O_MR1. There the SSID comes from NetworkInfo's
        // extra info with quotes stripped, or the placeholder is used if not connected or the
        // extra is null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                NetworkInfo networkInfo = deviceWifiManager.getNetWorkInfo();
                if (networkInfo.isConnected()) {
                    return networkInfo.getExtraInfo() == null ? unknownSsid : networkInfo.getExtraInfo().replace("\"", "");
                }
            }
            return unknownSsid;
        }

        WifiInfo currWifiInfo = deviceWifiManager.getWifiInfo();
        // Below KitKat the SSID is returned unchanged; from KitKat on, the surrounding quotes are
        // removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return currWifiInfo.getSSID();
        } else {
            return currWifiInfo.getSSID().replace("\"", "");
        }
    }

    @Override
    public void onDeviceWiFiConfigSetted(final FunDevice dev) {
        // A null device is ignored. Otherwise the naming field is prefilled with the serial, so
        // confirming without edits uses the serial as the name.
        if (dev != null) {
            toast(String.format(getResources().getString(R.string.device_opt_set_wifi_success), dev.getDevSn()));
            Constants.firstFalg = true;
            Log.i(TAG, "mSettedWifiDevSN=" + dev.getDevSn());
            LayoutInflater mInflater = LayoutInflater.from(this);
            View v = mInflater.inflate(R.layout.layout_camera_name, null);
            final EditText etDevName = (EditText) v.findViewById(R.id.et_dev_name);
            etDevName.setText(dev.getDevSn());
            final CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
            builder.setTitle("请为设备设置名称")
                    .setContentView(v)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String name = etDevName.getText().toString();
                            addDev(dev, name);
                            dialog.dismiss();
                        }
                    });
            dialogkey = builder.create();
            // The dialog is shown only while the activity is not finishing.
            if (!isFinishing()) {
                dialogkey.show();
            }
        }
    }

    private void addDev(FunDevice dev, String name) {
        // Both a non-null userInfo and Constants.isLongin equal to "onLine" are needed to save on
        // the server; any other case stores the device locally. The wait dialog is hidden as soon
        // as the request is sent.
        if (userInfo != null && Constants.isLongin.equals("onLine")) {
            saveDevSn(dev, name);
            hideWaitDialog();
        } else {
            // A local entry uses the serial as dev_mac, with login "admin" and an empty password.
            MonitorInfo.CamerasBean camerasBean = new MonitorInfo.CamerasBean();
            camerasBean.setDev_name(name);
            camerasBean.setDev_mac(dev.getDevSn());
            camerasBean.setLogin_name("admin");
            camerasBean.setLogin_psw("");
            if (devlist != null) {
                for (int i = 0; i < devlist.size(); i++) {
                    // If the serial is already in the list, a toast is shown and the method
                    // returns without saving or closing the screen.
                    if (devlist.get(i).getDev_mac().equals(dev.getDevSn())) {
                        toast("该设备已存在");
                        return;
                    }
                }
            } else {
                devlist = new ArrayList<MonitorInfo.CamerasBean>();
            }

            devlist.add(camerasBean);
            // The full list, with the new entry appended, replaces what is stored under
            // "cameralist" before the screen closes.
            SPUtil.setCameraList("cameralist", devlist);
            toast("添加成功");
            finish();
        }
    }

    private void saveDevSn(final FunDevice dev, String name) {
        // An empty name falls back to the device serial.
        if (TextUtils.isEmpty(name)) {
            name = dev.getDevSn();
        }
        AccountRequest.saveMonitoring(dev.getDevSn(), name,
                "admin", "", userInfo.getUser_id(), new Response.Listener<SaveMonitInfo>() {
                    @Override
                    public void onResponse(SaveMonitInfo response) {
                        // A null response leaves the screen open. Only code 1 finishes it and
                        // hides the wait dialog.
                        if (response == null) {
                            toast("数据错误");
                            return;
                        } else if (response.code == 1) {
                            toast("添加成功");
                            hideWaitDialog();
                            finish();
                        } else {
                            toast("添加失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only shows a toast; the screen stays open so the user
                        // can confirm again.
                        toast("网络异常");
                    }
                });
    }

    @Override
    public void onAddSubDeviceFailed(FunDevice device, MsgContent content) {
        // Both sub-device callbacks only log and change no state.
        Log.i(TAG, "onAddSubDeviceFailed");

    }

    @Override
    public void onAddSubDeviceSuccess(FunDevice device, MsgContent content) {
        Log.i(TAG, "onAddSubDeviceSuccess");
    }


}
