/*
 * Lets the user change a device's login password and, once the device confirms, records the new
 * one on the phone. The save click compares the new and confirm fields, keeps the new password in
 * a field and sends the request through FunSupport. The result comes back through the registered
 * device-operation listener, whose callbacks filter on the device id.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lib.FunSDK;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.camera.support.FunDevicePassword;
import com.pritaza.jganzhiyun.module.camera.support.FunError;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.OnFunDeviceOptListener;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;
import com.pritaza.jganzhiyun.util.SPUtil;

/**
 * Changes a device's login password ("FUN_DEVICE_ID"); the new one is kept on the phone like a
 * password typed at login.
 */
public class ActivityGuideDeviceChangePassw extends BaseActivity implements OnFunDeviceOptListener {
    private FunDevice mFunDevice;
    private EditText mEtOld;
    private EditText mEtNew;
    private EditText mEtConfirm;
    private String mNewPassword;

    @Override
    protected int getLayout() {
        return R.layout.activity_camera_change_passw;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.xmcam_change_passw));
        // A missing extra gives id 0. When no device matches, initView finishes after registering,
        // so onDestroy still has a listener to remove.
        mFunDevice = FunSupport.getInstance().findDeviceById(getIntent().getIntExtra("FUN_DEVICE_ID", 0));
        mEtOld = findViewById(R.id.change_passw_old);
        mEtNew = findViewById(R.id.change_passw_new);
        mEtConfirm = findViewById(R.id.change_passw_confirm);
        findViewById(R.id.change_passw_save).setOnClickListener(this);
        FunSupport.getInstance().registerOnFunDeviceOptListener(this);
        if (mFunDevice == null) {
            toast(getString(R.string.xmcam_no_device));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.change_passw_save) return;
        String newPassword = mEtNew.getText().toString();
        // Only the new and confirm fields are compared here; the old password is passed on
        // unchecked with the request.
        if (!newPassword.equals(mEtConfirm.getText().toString())) {
            toast(getString(R.string.xmcam_passw_mismatch));
            return;
        }
        // Kept for the success callback, which receives only the device.
        mNewPassword = newPassword;
        showWaitDialog();
        FunSupport.getInstance().requestDeviceChangePassw(mFunDevice, mEtOld.getText().toString(), newPassword);
    }

    @Override
    public void onDeviceChangeInfoSuccess(FunDevice funDevice) {
        // The listener is registered with the FunSupport singleton, so results for other device
        // ids are ignored.
        if (funDevice.getId() != mFunDevice.getId()) return;
        hideWaitDialog();
        String sn = mFunDevice.getDevSn();
        // The new password is written to four places: the device object, FunDevicePassword, the
        // SDK's local password for this serial and login name, and SPUtil under the serial.
        mFunDevice.loginPsw = mNewPassword;
        FunDevicePassword.getInstance().saveDevicePassword(sn, mNewPassword);
        FunSDK.DevSetLocalPwd(sn, mFunDevice.loginName, mNewPassword);
        SPUtil.setString(sn, mNewPassword);
        toast(getString(R.string.xmcam_passw_changed));
        finish();
    }

    @Override
    public void onDeviceChangeInfoFailed(FunDevice funDevice, Integer errCode) {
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
