/*
 * Maps each of three buttons to an add screen and starts it, passing the caller's userInfo extra
 * through unchanged.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;

/**
 * The three ways to add a camera: by serial number, by Wi-Fi quick config, or from the LAN.
 * The caller's "userInfo" is handed on.
 */
public class AddDeviceCamera extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_camera_add_entry;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.add_device));
        findViewById(R.id.camera_add_by_sn).setOnClickListener(this);
        findViewById(R.id.camera_add_by_wifi).setOnClickListener(this);
        findViewById(R.id.camera_add_by_lan).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks from any other view return before an intent is built; the base class has already
        // handled them through super.onClick.
        Class<?> screen;
        if (v.getId() == R.id.camera_add_by_sn) {
            screen = AddDeviceSnActivity.class;
        } else if (v.getId() == R.id.camera_add_by_wifi) {
            screen = ActivityGuideDeviceWifiConfig.class;
        } else if (v.getId() == R.id.camera_add_by_lan) {
            screen = ActivityGuideDeviceListLan.class;
        } else {
            return;
        }
        Intent intent = new Intent(this, screen);
        // Copied as read, so a screen started without a user passes null on.
        intent.putExtra("userInfo", getIntent().getSerializableExtra("userInfo"));
        startActivity(intent);
    }
}
