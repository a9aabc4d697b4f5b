/*
 * Reads the device's storage figures when the screen opens and shows them. A confirmed format
 * request sends a clear-data command and then reads the figures again. The activity registers with
 * the FunSupport singleton as a device-operation listener in initView and removes itself in
 * onDestroy, so results come back through the callbacks. Each callback first drops results for
 * other devices by comparing ids. A wait dialog goes up before each request and comes down when
 * the figures or a set failure arrive.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.camera.support.FunError;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.OnFunDeviceOptListener;
import com.pritaza.jganzhiyun.module.camera.support.config.BaseConfig;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;

/**
 * A device's storage card ("FUN_DEVICE_ID"): total and free space (command "StorageInfo",
 * TotalSpace/RemainSpace in MB) and formatting it (command "OPStorageManager").
 */
public class ActivityGuideDeviceSetupStorage extends BaseActivity implements OnFunDeviceOptListener {
    /**
     * One name serves two jobs: it requests the figures, and it tells their result apart in
     * onDeviceGetConfigSuccess.
     */
    private static final String STORAGE_INFO = "StorageInfo";
    private static final String STORAGE_MANAGER = "OPStorageManager";
    private FunDevice mFunDevice;
    private TextView mTvInfo;

    @Override
    protected int getLayout() {
        return R.layout.activity_camera_setup_storage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.xmcam_storage));
        // A missing extra gives id 0; a null lookup result is handled in initData, not here.
        mFunDevice = FunSupport.getInstance().findDeviceById(getIntent().getIntExtra("FUN_DEVICE_ID", 0));
        mTvInfo = findViewById(R.id.storage_info);
        findViewById(R.id.storage_format).setOnClickListener(this);
        FunSupport.getInstance().registerOnFunDeviceOptListener(this);
    }

    @Override
    public void initData() {
        // With no device, the screen closes before any request is sent.
        if (mFunDevice == null) {
            toast(getString(R.string.xmcam_no_device));
            finish();
            return;
        }
        showWaitDialog();
        FunSupport.getInstance().requestDeviceCmdGeneral(mFunDevice, new BaseConfig(STORAGE_INFO));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.storage_format) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.xmcam_storage_format_confirm)
                    .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                        // The format command's success comes back as a get-config success named
                        // OPStorageManager, handled in the second branch below.
                        BaseConfig format = new BaseConfig(STORAGE_MANAGER);
                        format.put("Action", "Clear");
                        format.put("Type", "Data");
                        showWaitDialog();
                        FunSupport.getInstance().requestDeviceCmdGeneral(mFunDevice, format);
                    })
                    .setNegativeButton(R.string.common_cancel, null)
                    .show();
        }
    }

    @Override
    public void onDeviceGetConfigSuccess(FunDevice funDevice, String configName, int seq) {
        // The listener registry is shared, so results for other devices also reach this screen and
        // are skipped here.
        if (funDevice.getId() != mFunDevice.getId()) return;
        if (STORAGE_INFO.equals(configName)) {
            hideWaitDialog();
            // The callback carries only the config name, so the values are read from the device's
            // stored config.
            BaseConfig info = mFunDevice.getConfig(STORAGE_INFO);
            if (info != null) {
                mTvInfo.setText(getString(R.string.xmcam_storage_info, info.getInt("TotalSpace"), info.getInt("RemainSpace")));
            }
        } else if (STORAGE_MANAGER.equals(configName)) {
            // The figures are requested again so the free space shown is current. The wait dialog
            // stays up until that answer comes, because hideWaitDialog runs only in the
            // StorageInfo branch.
            toast(getString(R.string.xmcam_storage_formatted));
            FunSupport.getInstance().requestDeviceCmdGeneral(mFunDevice, new BaseConfig(STORAGE_INFO));
        }
    }

    @Override
    public void onDeviceSetConfigFailed(FunDevice funDevice, String configName, Integer errCode) {
        if (funDevice.getId() != mFunDevice.getId()) return;
        // Any set failure for this device, format included, ends the wait and toasts the SDK's
        // error text.
        hideWaitDialog();
        toast(FunError.getErrorStr(errCode));
    }

    @Override
    protected void onDestroy() {
        FunSupport.getInstance().removeOnFunDeviceOptListener(this);
        super.onDestroy();
    }
}
