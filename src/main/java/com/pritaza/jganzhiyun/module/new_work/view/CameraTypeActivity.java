/*
 * Picks one of two camera list fragments from the "camera_type" extra and places it in
 * R.id.container. "camera2" selects HaiKangCameraFragment and also passes it the "token" extra;
 * any other value, including a missing one, selects CameraAreaFragment. Both receive userInfo and
 * the area id under "areaId", which falls back to 0.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.camera.fragment.HaiKangCameraFragment;
import com.pritaza.jganzhiyun.module.new_work.fragment.CameraAreaFragment;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;

//普通摄像头与海康摄像头切换的页面
public class CameraTypeActivity extends BaseActivity {

    private UserInfo.UserBean userInfo;
    private int workingAreaId;
    private CameraAreaFragment cameraAreaFragment;
    private HaiKangCameraFragment haiKangCameraFragment;

    @Override
    protected int getLayout() {
        return R.layout.activity_camera_type;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("智能监控");

        Intent intent = getIntent();
        if (intent != null) {
            userInfo = (UserInfo.UserBean) intent.getSerializableExtra("userInfo");
            workingAreaId = intent.getIntExtra("workingAreaId", 0);
        }

        String cameraType = intent.getStringExtra("camera_type");
        String token = intent.getStringExtra("token");

        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        bundle.putInt("areaId", workingAreaId);

        // Only the chosen fragment is created, so the other field stays null.
        if (TextUtils.equals("camera2", cameraType)) {
            bundle.putString("token", token);
            haiKangCameraFragment = new HaiKangCameraFragment();
            haiKangCameraFragment.setArguments(bundle);
        } else {
            cameraAreaFragment = new CameraAreaFragment();
            cameraAreaFragment.setArguments(bundle);
        }

        // The same "camera2" test picks the non-null fragment; commitAllowingStateLoss lets the
        // commit proceed even after state has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, TextUtils.equals("camera2", cameraType) ? haiKangCameraFragment : cameraAreaFragment)
                .commitAllowingStateLoss();

    }
}
