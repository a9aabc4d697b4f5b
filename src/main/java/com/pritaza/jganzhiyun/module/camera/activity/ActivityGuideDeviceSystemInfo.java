/*
 * Asks the FunSupport singleton for the device's SystemInfo config. When the matching success
 * callback arrives, it writes every key and value of the stored config into one text view. The
 * activity is a registered listener from initView until onDestroy. It ignores callbacks for other
 * devices and successes for other config names. A failed get hides the wait dialog and toasts the
 * SDK error text.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.camera.support.FunError;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.OnFunDeviceOptListener;
import com.pritaza.jganzhiyun.module.camera.support.config.BaseConfig;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;

import java.util.Map;

/**
 * What a device ("FUN_DEVICE_ID") reports in its "SystemInfo" (serial, hardware, software
 * version, channels ...), one field per line.
 */
public class ActivityGuideDeviceSystemInfo extends BaseActivity implements OnFunDeviceOptListener {
    private FunDevice mFunDevice;
    private TextView mTvInfo;

    @Override
    protected int getLayout() {
        return R.layout.activity_camera_system_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.xmcam_system_info));
        // A missing extra gives id 0; a null result is caught in initData.
        mFunDevice = FunSupport.getInstance().findDeviceById(getIntent().getIntExtra("FUN_DEVICE_ID", 0));
        mTvInfo = findViewById(R.id.system_info_text);
        FunSupport.getInstance().registerOnFunDeviceOptListener(this);
    }

    @Override
    public void initData() {
        if (mFunDevice == null) {
            toast(getString(R.string.xmcam_no_device));
            finish();
            return;
        }
        showWaitDialog();
        // Requested by config name alone; the answer is matched by that same name in
        // onDeviceGetConfigSuccess.
        FunSupport.getInstance().requestDeviceConfig(mFunDevice, "SystemInfo");
    }

    @Override
    public void onDeviceGetConfigSuccess(FunDevice funDevice, String configName, int seq) {
        if (funDevice.getId() != mFunDevice.getId() || !"SystemInfo".equals(configName)) return;
        hideWaitDialog();
        BaseConfig info = mFunDevice.getConfig("SystemInfo");
        StringBuilder text = new StringBuilder();
        // Lines follow the iteration order of the map from getData; for example, a SerialNo entry
        // of ab becomes the line "SerialNo: ab" with a trailing newline.
        for (Map.Entry<String, Object> field : info.getData().entrySet()) {
            text.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
        }
        mTvInfo.setText(text);
    }

    @Override
    public void onDeviceGetConfigFailed(FunDevice funDevice, Integer errCode) {
        // The failure callback has no config name, so any failed get for this device is reported.
        if (funDevice.getId() != mFunDevice.getId()) return;
        hideWaitDialog();
        toast(FunError.getErrorStr(errCode));
    }

    @Override
    protected void onDestroy() {
        FunSupport.getInstance().removeOnFunDeviceOptListener(this);
        super.onDestroy();
    }
}
