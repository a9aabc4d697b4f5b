package com.pritaza.jganzhiyun.module.camera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.new_work.adapter.MyPagerAdapter;
import com.pritaza.jganzhiyun.util.Constants;

import java.util.ArrayList;

/**
 * @ClassName: PhoneSpaceActivity
 * @Description: 监控回看图片录像列表页
 */
public class PhoneSpaceActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private RadioButton rbPicture;
    private RadioButton rbVideo;
    private ViewPager viewPagerSpace;
    private PictureFragment pictureFragment;
    private RecordFragment recordFragment;
    private ArrayList<Fragment> fragments;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("监控录像");
        rbPicture = (RadioButton) this.findViewById(R.id.rb_picture);
        rbVideo = (RadioButton) this.findViewById(R.id.rb_video);
        viewPagerSpace = (ViewPager) this.findViewById(R.id.viewPager_space);
        pictureFragment = new PictureFragment();
        recordFragment = new RecordFragment();
        viewPagerSpace.setOnPageChangeListener(this);
        rbPicture.setOnClickListener(this);
        rbVideo.setOnClickListener(this);
        setAdapter();
    }

    private void setAdapter() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<Fragment>();
        fragments.add(pictureFragment);
        fragments.add(recordFragment);
        MyPagerAdapter adapter = new MyPagerAdapter(fragmentManager, fragments);
        viewPagerSpace.setAdapter(adapter);
    }

    @Override
    protected int getLayout() {
        return R.layout.phone_space_fragment;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rb_picture:
                Constants.fragmentState = 0;
                viewPagerSpace.setCurrentItem(0);
                Constants.popupState = false;
                broadcastUpdates("com.example.onlock.application.PICTURE_SELECTOR");
                broadcastUpdates("com.example.onlock.application.COLSE_POPUP_XM");
                break;
            case R.id.rb_video:
                Constants.fragmentState = 1;
                viewPagerSpace.setCurrentItem(1);
                Constants.popupState = false;
                broadcastUpdates("com.example.onlock.application.PICTURE_SELECTOR");
                broadcastUpdates("com.example.onlock.application.COLSE_POPUP_XM");
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        switch (i) {
            case 0:
                Constants.fragmentState = 0;
                rbPicture.setChecked(true);
                Constants.popupState = false;
                broadcastUpdates("com.example.onlock.application.PICTURE_SELECTOR");
                broadcastUpdates("com.example.onlock.application.COLSE_POPUP_XM");
                break;
            case 1:
                Constants.fragmentState = 1;
                rbVideo.setChecked(true);
                Constants.popupState = false;
                broadcastUpdates("com.example.onlock.application.PICTURE_SELECTOR");
                broadcastUpdates("com.example.onlock.application.COLSE_POPUP_XM");
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void broadcastUpdates(String action) {
        Intent intent = new Intent(action);
        // 发送广播
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
