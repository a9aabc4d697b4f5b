/*
 * Registers a switch or breaker from a serial, name, type and a located street address, keeping
 * all state in the instance and offering a re-locate action. The serial can come from the
 * launching intent's "SN" extra, from the QR scanner result, or from typing. initData starts
 * continuous AMap updates when a provider is on; onLocationChanged posts the first fix with a
 * positive latitude to an instance handler that stops updates, stores lat and lng and fills the
 * address view. Tapping the address clears it and reruns initData, which replaces the running
 * client. Save checks the fields in order, then sends them through AccountRequest.saveSmartSwitch.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.A2bigA;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.zbar.lib.CaptureActivity;

import java.util.regex.Pattern;

public class AddElectricBoxActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private EditText etCity;
    private EditText etName;
    private TextView idBreakerAddress;
    /**
     * Written only by mHandler from an accepted fix and sent on save; 0.0 until then, though save
     * also needs the address text that the same step sets.
     */
    private double lng;
    private double lat;
    private int userId;
    private String idDeviceType;
    private EditText etNumber;
    private RadioGroup rgDeviceType;
    /**
     * Serial from the intent extra "SN" or from the last scan result; save reads the text field,
     * not this value.
     */
    private String deviceSn;
    private CustomDialogSingle dialogin;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Message code shared by onLocationChanged, which sends it, and handleMessage, which matches
     * it.
     */
    private final int STOP_LOCATION = 0;
    /**
     * Instance handler on the main looper; onDestroy sets it to null so that late location
     * callbacks post nothing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_LOCATION:
                    // Stops updates after the first accepted fix, so later results cannot
                    // overwrite the address until a re-locate tap starts a new client.
                    mLocationClient.stopLocation();
                    AMapLocation aMapLocation = (AMapLocation) msg.obj;
                    lat = aMapLocation.getLatitude();
                    lng = aMapLocation.getLongitude();
                    String add = aMapLocation.getStreet()
                            + aMapLocation.getStreetNum()
                            + aMapLocation.getPoiName();
                    idBreakerAddress.setText(add);
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_add_electric_box;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The layout's own title bar replaces the base toolbar, and that bar view is handed to
        // ImmersionBar.
        setTbVisible(false);
        ImmersionBar.setTitleBar(this, findViewById(R.id.id_title_bar));

        rgDeviceType = findViewById(R.id.rg_device_type);
        idBreakerAddress = findViewById(R.id.id_breaker_address);
        ImageView ivBack = findViewById(R.id.bt_back_main);
        ImageView ivFinish = findViewById(R.id.bt_finish);
        Button btSave = findViewById(R.id.bt_save);
        Button btScan = findViewById(R.id.bt_scan);
        etNumber = findViewById(R.id.et_number);
        //设置大写输入
        etNumber.setTransformationMethod(new A2bigA());
        etName = findViewById(R.id.et_name);
        etCity = findViewById(R.id.et_city);

        ivBack.setOnClickListener(this);
        ivFinish.setOnClickListener(this);
        btSave.setOnClickListener(this);
        btScan.setOnClickListener(this);
        // Makes the address view a re-locate button, handled in onClick.
        idBreakerAddress.setOnClickListener(this);
        //设备类型选择
        rgDeviceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_divide_switch:
                        idDeviceType = "0";
                        break;
                    case R.id.rb_smart_breaker:
                        idDeviceType = "1";
                        break;
                }
            }
        });

        // Null when the launcher sent no SN, in which case the serial field is left empty.
        deviceSn = getIntent().getStringExtra("SN");
        userId = getIntent().getIntExtra("userId", 0);
        if (!TextUtils.isEmpty(deviceSn)) {
            etNumber.setText(deviceSn);
        }

    }

    @Override
    public void initData() {
        //检测网络定位是否打开
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean networkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.e("Location", "网络定位是否打开 " + networkEnable);

        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.e("Location", "GPS是否打开 " + gpsEnable);
        // Location starts only when a network or GPS provider is on; otherwise the inherited
        // requestLocationPermission is called and no address appears, so save stays blocked.
        if (!networkEnable && !gpsEnable) {
            requestLocationPermission("");
        } else {
            uploadLocation();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Back opens SmartBreakerActivity before finishing, while the finish button only
            // closes this screen.
            case R.id.bt_back_main:
                startActivity(new Intent(this, SmartBreakerActivity.class));
                finish();
                break;
            case R.id.bt_finish:
                finish();
                break;
            case R.id.bt_save:
                String sn = etNumber.getText().toString().trim();
                // The whole trimmed text must be 12 to 17 hex digits: "ABCDEF0123456" (13 digits)
                // passes, while "ABCDEFG12345" fails on "G" and stops here before any request.
                if (!Pattern.matches("[A-Fa-f0-9]{12,17}", sn)) {
                    toast("请输入数字或字母设备号");
                    return;
                }
                if (TextUtils.isEmpty(etNumber.getText().toString())) {
                    toast("请输入设备号");
                    return;
                }
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    toast("请给设备取名");
                    return;
                }
                if (TextUtils.isEmpty(idDeviceType)) {
                    toast("请选择设备类型");
                    return;
                }
                // Empty until a fix is accepted, and again right after a re-locate tap clears it.
                String deviceAddressName = idBreakerAddress.getText().toString().trim();
                if (TextUtils.isEmpty(deviceAddressName)) {
                    toast("请重新定位设备位置");
                    return;
                }
                // Sent uppercased from the trimmed text. For example, "0a1b2c3d4e5f" is sent as
                // "0A1B2C3D4E5F".
                String deviceSn = etNumber.getText().toString().trim().toUpperCase();
                AccountRequest.saveSmartSwitch(etName.getText().toString().trim(),
                        deviceSn, deviceAddressName, userId, lat, lng, idDeviceType, (info) -> {
                            hideWaitDialog();
                            if (info.message == 1) { //1是成功
                                toast("添加成功");
                                finish();
                            } else {
                                // Code 1 closes the screen, 1000 shows a login-expired prompt
                                // whose button calls BaseApplication exit, and any other code
                                // shows the server's messageText.
                                if (info.message == 1000) {
                                    // dialogin is never reset, so one re-login prompt is built per
                                    // instance and shown again on each 1000 answer.
                                    if (dialogin == null) {
                                        View key = LayoutInflater.from(AddElectricBoxActivity.this).inflate(R.layout.key_connet, null);
                                        TextView connet = key.findViewById(R.id.key_connet);
                                        connet.setText("登录信息已失效，请重新登录");
                                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
                                        builder.setTitle("提示")
                                                .setContentView(key)
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        //退出所有界面
                                                        BaseApplication.getInstance().exit();
                                                    }
                                                });
                                        dialogin = builder.create();
                                    }
                                    dialogin.show();
                                } else {
                                    hideWaitDialog();
                                    toast(info.messageText);
                                }
                            }

                        }, (error) -> {
                            toast("网络请求异常");
                        });
                break;
            case R.id.bt_scan:
                startScanQrCode();
                break;
            case R.id.id_breaker_address:
                // Clearing first makes save fail with the re-locate toast until the new fix
                // arrives.
                idBreakerAddress.setText("");
                initData();
                break;
        }
    }

    private void startScanQrCode() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Result code 1 is a custom value, not RESULT_OK (-1); any other code or a missing
            // intent leaves both the field and deviceSn unchanged.
            if (resultCode == 1) {
                if (data != null) {
                    String sn = data.getStringExtra("SN");
                    deviceSn = sn;
                    etNumber.setText(sn);
                }
            }
        }
    }

    private void uploadLocation() {
        // Releases the previous client, so a re-locate tap does not leave two clients reporting to
        // this listener.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        //设置定位监听
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(500);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // 定位结果的获取：回调接口返回的aMapLocation
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            int locationType = aMapLocation.getLocationType();
            double latitude = aMapLocation.getLatitude();
            double longitude = aMapLocation.getLongitude();
            MyLog.i(TAG, "经纬度=" + latitude + "," + longitude);
            // Double.MIN_VALUE is the smallest positive double, so the second test rejects it
            // although it is above 0; a latitude of 0.0 or below is also ignored and updates
            // continue every 500 ms.
            if (latitude > 0 && latitude != Double.MIN_VALUE) {//定位成功,交由主线程停止定位并显示地址
                Message msg = Message.obtain();
                msg.obj = aMapLocation;
                msg.what = STOP_LOCATION;
                // Null after onDestroy, so a result that arrives later is dropped instead of
                // reaching the handler.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }

            }
        } else if (aMapLocation != null) {
            // 显示错误信息，ErrCode是错误码，errInfo是错误信息
            MyLog.e("地图错误", "定位失败, 错误码:" + aMapLocation.getErrorCode() + ", 错误信息:"
                    + aMapLocation.getErrorInfo());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates that are still running because no fix was accepted before leaving, then
        // releases the client.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        if (mHandler != null) {
            // Drops a pending fix message so handleMessage does not touch the views after the
            // screen is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
