/*
 * Builds the two tab fragments, both given one shared arguments Bundle that holds the user extra,
 * which may be null. It puts them in a CustomViewPager. Checking a tab moves the pager, sets the
 * toolbar title and shows the add menu text only on the list tab. The menu click starts
 * AddDeviceCamera only while page 0 is showing.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.camera.fragment.CameraFragment;
import com.pritaza.jganzhiyun.module.camera.fragment.MeFragment;
import com.pritaza.jganzhiyun.module.camera.widget.CustomViewPager;
import com.pritaza.jganzhiyun.module.new_work.adapter.MyPagerAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera home: the camera list and the personal centre as two tabs. Started after a local login
 * (no user) or with "userInfo"; both pages get that user. The toolbar menu adds a camera.
 */
public class CameraActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private CustomViewPager mViewPager;
    private UserInfo.UserBean userInfo;

    @Override
    protected int getLayout() {
        return R.layout.activity_camera_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Null when the screen was started without a user; the fragments and the add screen then
        // get null as well.
        userInfo = (UserInfo.UserBean) getIntent().getSerializableExtra("userInfo");
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        List<Fragment> fragments = new ArrayList<>();
        CameraFragment cameraFragment = new CameraFragment();
        cameraFragment.setArguments(bundle);
        fragments.add(cameraFragment);
        MeFragment meFragment = new MeFragment();
        meFragment.setArguments(bundle);
        fragments.add(meFragment);

        mViewPager = findViewById(R.id.camera_home_pager);
        mViewPager.setScanScroll(false);
        // Page 0 is the camera list and page 1 is the personal centre; onCheckedChanged and
        // onClickMenu both rely on this order.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        RadioGroup tabs = findViewById(R.id.camera_home_tabs);
        tabs.setOnCheckedChangeListener(this);
        // The listener is set first, so this check fires onCheckedChanged and sets page 0, the
        // title and the menu text for the first display.
        tabs.check(R.id.camera_home_tab_list);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean list = checkedId == R.id.camera_home_tab_list;
        mViewPager.setCurrentItem(list ? 0 : 1);
        setTbTitle(getString(list ? R.string.xmcam_tab_list : R.string.xmcam_tab_me));
        // On the me tab the menu text is empty; onClickMenu also checks the page, so a menu click
        // there does nothing.
        setTbMenuTitle(list ? getString(R.string.xmcam_add) : "");
    }

    @Override
    protected void onClickMenu() {
        if (mViewPager.getCurrentItem() == 0) {
            Intent intent = new Intent(this, AddDeviceCamera.class);
            intent.putExtra("userInfo", userInfo);
            startActivity(intent);
        }
    }
}
