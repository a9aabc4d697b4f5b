/*
 * Lets a user register a switch or breaker by serial, name, type and a street address taken from
 * an AMap location fix, and also opens a QR scanner and a network-change search screen. initData
 * starts continuous location updates when a network or GPS provider is on. onLocationChanged
 * passes the first fix with a positive latitude to a static main-looper handler, which stops the
 * updates, stores the coordinates in static fields and fills the address view. The save click
 * checks the fields in turn and calls AccountRequest.saveSmartSwitch with those coordinates, so
 * saving stays blocked until that handler has written an address. onDestroy releases the client
 * and clears pending handler messages.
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.A2bigA;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.zbar.lib.CaptureActivity;

import java.util.regex.Pattern;

public class AddDevActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private EditText idDeviceName;
    /**
     * Static so the static mHandler can write to it without a reference to the activity; onDestroy
     * clears it only while it still belongs to the closing instance.
     */
    private static TextView idBreakerAddress;
    private int userId;
    /**
     * Set, together with lng, only by mHandler from an accepted fix and sent with the save
     * request; being static, the value outlives the instance that set it.
     */
    private static double lat;
    private static double lng;

    private EditText deviceSn;
    private RadioGroup rgDeviceType;
    /**
     * Holds "0" or "1" from the radio group and stays null until a button is checked, which the
     * save validation rejects with a toast.
     */
    private String idDeviceType;
    private CustomDialogSingle dialogin;
    /**
     * Static for the same reason as the coordinates: the static handler must stop it once a fix is
     * accepted.
     */
    private static AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Bound to the main looper, so stopping the client and setting the address text run on the UI
     * thread whichever thread delivered the location.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mLocationClient.stopLocation();
                    AMapLocation aMapLocation = (AMapLocation) msg.obj;
                    lat = aMapLocation.getLatitude();
                    lng = aMapLocation.getLongitude();
                    // Pieces are joined with no separator; for example street "Main St", number
                    // "8" and POI "Plaza" give "Main St8Plaza".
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
        return R.layout.activity_add_dev;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle("添加设备");
        idDeviceName = findViewById(R.id.id_device_name);
        Button idAddDevice = findViewById(R.id.id_add_device);
        TextView tvUpdateDevNet = findViewById(R.id.bt_updatedevnet);
        RelativeLayout rlScan = findViewById(R.id.rl_scan);
        idAddDevice.setOnClickListener(this);
        tvUpdateDevNet.setOnClickListener(this);
        rlScan.setOnClickListener(this);

        deviceSn = findViewById(R.id.et_sn);
        //设置大写输入
        deviceSn.setTransformationMethod(new A2bigA());
        rgDeviceType = findViewById(R.id.rg_device_type);
        idBreakerAddress = findViewById(R.id.id_device_address);
        //设备类型选择
        rgDeviceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id other than the two below leaves the previous value in place.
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

    }

    @Override
    public void initData() {
        // Defaults to 0 when the launching intent carries no userId; the value is passed unchanged
        // to the save request.
        userId = getIntent().getIntExtra("userId", 0);

        //检测网络定位是否打开
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean networkEnable =locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.e("Location","网络定位是否打开 "+networkEnable);

        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.e("Location","GPS是否打开 "+gpsEnable);
        // Location starts only when at least one provider is on; with both off the inherited
        // requestLocationPermission is called instead, no address is filled and save stays
        // blocked.
        if (!networkEnable && !gpsEnable) {
            requestLocationPermission("");
        } else {
            uploadLocation();
        }
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_add_device:
                String sn = deviceSn.getText().toString().trim();
                // Pattern.matches needs the whole trimmed text to be 12 to 17 hex digits:
                // "0A1B2C3D4E5F" (12 digits) passes, while an 11-digit value or one containing "G"
                // fails and stops here before any request.
                if (!Pattern.matches("[A-Fa-f0-9]{12,17}", sn)) {
                    toast("请输入数字或字母设备号");
                    return;
                }
                if (TextUtils.isEmpty(deviceSn.getText().toString())) {
                    toast("请输入设备号");
                    return;
                }
                if (TextUtils.isEmpty(idDeviceName.getText().toString())) {
                    toast("请给设备取名");
                    return;
                }
                if (TextUtils.isEmpty(idDeviceType)) {
                    toast("请选择设备类型");
                    return;
                }
                // Filled only by mHandler after an accepted fix, so an empty address means no fix
                // has arrived yet.
                String deviceAddressName = idBreakerAddress.getText().toString().trim();
                if (TextUtils.isEmpty(deviceAddressName)) {
                    toast("请重新定位设备位置");
                    return;
                }
                String deviceSn = this.deviceSn.getText().toString().trim();
                // The name and serial are only trimmed, not case-converted; the first callback
                // handles the server's answer code and the second handles a failed request.
                AccountRequest.saveSmartSwitch(idDeviceName.getText().toString().trim(),
                        deviceSn, deviceAddressName, userId, lat, lng,idDeviceType, (info) -> {
                            hideWaitDialog();
                            // Code 1 closes the screen, 1000 means the login expired and shows a
                            // prompt whose button calls BaseApplication exit, and any other code
                            // shows the server's messageText.
                            if (info.message == 1) { //1是成功
                                toast("添加成功");
                                finish();
                            } else {
                                if (info.message == 1000) {
                                    // dialogin is never reset, so one re-login prompt is built
                                    // per screen instance and shown again on each 1000 answer.
                                    if (dialogin == null) {
                                        View key = LayoutInflater.from(AddDevActivity.this).inflate(R.layout.key_connet, null);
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
                            toast("网络异常");
                        });
                break;
            case R.id.bt_updatedevnet:
                // A confirm dialog guards the move to SearchDeviceActivity; cancel only dismisses
                // it.
                View key = LayoutInflater.from(this).inflate(R.layout.key_connet, null);
                TextView connet = key.findViewById(R.id.key_connet);
                connet.setText("修改之前请先确认：1)设备已添加至后台系统中；2）手机与断路器WIFI保持在同一局域网内");
                CustomDialog.Builder dialog = new CustomDialog.Builder(this);
                dialog.setTitle("提示")
                        .setContentView(key)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(AddDevActivity.this, SearchDeviceActivity.class);
                                startActivity(intent);
                            }
                        }).create().show();


                break;
            case R.id.rl_scan:
                Intent intent = new Intent();
                intent.setClass(this, CaptureActivity.class);
                // Request code 1 is matched in onActivityResult, which copies the scanned serial
                // into the serial field.
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Builds a fresh client on each call, with continuous updates every 500 ms; they keep running
     * until mHandler accepts a fix or onDestroy stops them.
     */
    private void uploadLocation() {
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
            // Double.MIN_VALUE is the smallest positive double, so the second test excludes it
            // although it is above 0; a latitude of 0.0 or below is also ignored and updates keep
            // coming.
            if (latitude > 0 && latitude != Double.MIN_VALUE) {//定位成功,交由主线程停止定位并显示地址
                Message msg = Message.obtain();
                msg.obj = aMapLocation;
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        } else {
            // 显示错误信息，ErrCode是错误码，errInfo是错误信息
            if (aMapLocation != null) {
                MyLog.e("地图错误", "定位失败, 错误码:" + aMapLocation.getErrorCode() + ", 错误信息:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is a custom value, not RESULT_OK (-1); any other code or a missing intent
        // leaves the serial field unchanged.
        if (requestCode == 1) {
            if (resultCode == 1) {
                if (data != null) {
                    String sn = data.getStringExtra("SN");
                    deviceSn.setText(sn);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates that are still running if no fix was accepted before leaving, then
        // releases the client.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        // A later instance may already have stored its own view in the static field; comparing the
        // view's context keeps that newer view in place.
        if (idBreakerAddress != null && idBreakerAddress.getContext() == this) {
            idBreakerAddress = null;
        }
        if (mHandler != null) {
            // the handler is static and shared by later instances, so it is only cleared, not released
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
