/*
 * Hosts a two-page ViewPager, with pictures at page 0 and recordings at page 1, kept in step with
 * two radio buttons, plus a toolbar popup with select, select-all, cancel and delete buttons. It
 * does not call the fragments: it writes static flags in Constants (fragmentState, popupState,
 * checkState) and then sends local broadcasts, and the fragments read those flags when the
 * PICTURE_SELECTOR action reaches their handlers, so each branch sets flags before sending. Delete
 * removes each path in BaseApplication.pathList from disk, then broadcasts
 * BaseApplication.DELETE_PHONE_SOURCE.
 */
package com.pritaza.jganzhiyun.module.camera.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.new_work.adapter.MyPagerAdapter;
import com.pritaza.jganzhiyun.util.Constants;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: PhoneSpaceActivity
 * @Description: 监控回看图片录像列表页
 */
public class PhoneSpaceActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private RadioButton rbPicture;
    private RadioButton rbVideo;
    private ViewPager viewPagerSpace;
    /**
     * Created once in initView and held so setAdapter can place them at fixed pages: picture at
     * index 0, record at index 1.
     */
    private PictureFragment pictureFragment;
    private RecordFragment recordFragment;
    private ArrayList<Fragment> fragments;
    private PopupWindow popupWindow;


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
        // The ViewPager starts on page 0, so the static tab flag is reset to the picture tab; it
        // could still hold 1 from an earlier visit.
        Constants.fragmentState = 0;
        setTbMenuTitle(getString(R.string.xmcam_media_menu));
        View popupView = getLayoutInflater().inflate(R.layout.phone_space_popupwindow, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupView.findViewById(R.id.bt_media_select).setOnClickListener(this);
        popupView.findViewById(R.id.bt_media_select_all).setOnClickListener(this);
        popupView.findViewById(R.id.bt_media_cancel).setOnClickListener(this);
        popupView.findViewById(R.id.bt_media_delete).setOnClickListener(this);
        // Registered only with the local broadcast manager, so only senders in this app process
        // reach it; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(closePopup, new IntentFilter(BaseApplication.COLSE_POPUP_XM));
    }

    private final BroadcastReceiver closePopup = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            popupWindow.dismiss();
        }
    };

    @Override
    protected void onClickMenu() {
        // Anchors the popup just below the toolbar's menu view each time the menu is tapped.
        popupWindow.showAsDropDown(findViewById(R.id.toolbar_menu));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closePopup);
        popupWindow.dismiss();
        super.onDestroy();
    }

    /**
     * Page order here fixes what fragmentState means: index 0 is PictureFragment and index 1 is
     * RecordFragment, matching the values used in onClick and onPageSelected.
     */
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
        // Each branch updates the flags in Constants first and broadcasts afterwards, because the
        // fragments' handlers read the flags when the broadcast arrives.
        switch (v.getId()) {
            case R.id.rb_picture:
                Constants.fragmentState = 0;
                // Moving to a different page also fires onPageSelected, which repeats these same
                // flag updates and broadcasts.
                viewPagerSpace.setCurrentItem(0);
                Constants.popupState = false;
                // PICTURE_SELECTOR makes the fragment whose tab matches fragmentState reattach its
                // adapter; the second action is the close-popup one.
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
            case R.id.bt_media_select:
                // Enters selection mode with checkState 0; no close action is sent, so the popup
                // stays open for select-all or delete.
                Constants.popupState = true;
                Constants.checkState = 0;
                broadcastUpdates("com.example.onlock.application.PICTURE_SELECTOR");
                break;
            case R.id.bt_media_select_all:
                // With checkState 1, the visible fragment replaces BaseApplication.pathList with
                // all of its file paths when it handles this broadcast.
                Constants.checkState = 1;
                broadcastUpdates("com.example.onlock.application.PICTURE_SELECTOR");
                break;
            case R.id.bt_media_cancel:
                // checkState 2 together with popupState false leaves selection mode, and the popup
                // is then closed.
                Constants.checkState = 2;
                Constants.popupState = false;
                broadcastUpdates("com.example.onlock.application.PICTURE_SELECTOR");
                broadcastUpdates("com.example.onlock.application.COLSE_POPUP_XM");
                break;
            case R.id.bt_media_delete:
                for (String path : BaseApplication.pathList) {
                    new File(path).delete();
                }
                broadcastUpdates(BaseApplication.DELETE_PHONE_SOURCE);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the radio buttons and fragmentState in step when the user swipes; positions match
        // the adapter order from setAdapter.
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
        // Sends through LocalBroadcastManager, so only receivers registered in this app process
        // get the bare action intent.
        Intent intent = new Intent(action);
        // 发送广播
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
