/*
 * Shows and sets whether a device's current channel records, through its "Record" config. Save
 * stays disabled until initData's request for the config succeeds. The success callback then reads
 * RecordMode into the switch. Save writes the chosen mode into the same cached config object and
 * sends it back whole. The listener callbacks filter on device id, and all except the get failure
 * also filter on the config name.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.camera.support.FunError;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.OnFunDeviceOptListener;
import com.pritaza.jganzhiyun.module.camera.support.config.BaseConfig;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;

/**
 * Recording of a device's current channel ("FUN_DEVICE_ID"): config "Record", RecordMode
 * "ManualRecord" (records all day) or "ClosedRecord".
 */
public class ActivityGuideDeviceSetupRecord extends BaseActivity implements OnFunDeviceOptListener {
    private static final String RECORD = "Record";
    private FunDevice mFunDevice;
    private CompoundButton mSwitchRecord;
    private View mBtnSave;

    @Override
    protected int getLayout() {
        return R.layout.activity_camera_setup_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.xmcam_record_setup));
        mFunDevice = FunSupport.getInstance().findDeviceById(getIntent().getIntExtra("FUN_DEVICE_ID", 0));
        mSwitchRecord = findViewById(R.id.record_always);
        mBtnSave = findViewById(R.id.record_save);
        mBtnSave.setOnClickListener(this);
        // Enabled in onDeviceGetConfigSuccess, so save has a loaded config to change.
        mBtnSave.setEnabled(false);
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
        // Only CurrChannel is requested, so the setting shown and saved is that channel's.
        FunSupport.getInstance().requestDeviceConfig(mFunDevice, RECORD, mFunDevice.CurrChannel);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The config comes from the device's cache as filled by the get request. It is null before
        // that, and the click then does nothing.
        BaseConfig record = mFunDevice == null ? null : mFunDevice.getConfig(RECORD);
        if (v.getId() == R.id.record_save && record != null) {
            // Only RecordMode is changed; the rest of the loaded config goes back as read.
            record.put("RecordMode", mSwitchRecord.isChecked() ? "ManualRecord" : "ClosedRecord");
            showWaitDialog();
            FunSupport.getInstance().requestDeviceSetConfig(mFunDevice, record);
        }
    }

    @Override
    public void onDeviceGetConfigSuccess(FunDevice funDevice, String configName, int seq) {
        if (funDevice.getId() != mFunDevice.getId() || !RECORD.equals(configName)) return;
        hideWaitDialog();
        // Any RecordMode but "ClosedRecord", including a missing one, shows as on. "ManualRecord"
        // or another mode checks the switch, and saving then writes "ManualRecord".
        mSwitchRecord.setChecked(!"ClosedRecord".equals(mFunDevice.getConfig(RECORD).getString("RecordMode")));
        mBtnSave.setEnabled(true);
    }

    @Override
    public void onDeviceGetConfigFailed(FunDevice funDevice, Integer errCode) {
        // Not filtered by config name, since this callback does not carry one.
        if (funDevice.getId() != mFunDevice.getId()) return;
        hideWaitDialog();
        toast(FunError.getErrorStr(errCode));
    }

    @Override
    public void onDeviceSetConfigSuccess(FunDevice funDevice, String configName) {
        if (funDevice.getId() != mFunDevice.getId() || !RECORD.equals(configName)) return;
        hideWaitDialog();
        toast(getString(R.string.xmcam_saved));
    }

    @Override
    public void onDeviceSetConfigFailed(FunDevice funDevice, String configName, Integer errCode) {
        if (funDevice.getId() != mFunDevice.getId() || !RECORD.equals(configName)) return;
        hideWaitDialog();
        toast(FunError.getErrorStr(errCode));
    }

    @Override
    protected void onDestroy() {
        FunSupport.getInstance().removeOnFunDeviceOptListener(this);
        super.onDestroy();
    }
}
