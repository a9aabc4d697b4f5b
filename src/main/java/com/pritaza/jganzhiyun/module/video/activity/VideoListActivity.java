/*
 * Hosts three device-video pages in a pager and switches between them from a radio group instead
 * of by swiping. initView reads the user, camera type and token from the launching intent, falling
 * back to a stored user if none is passed. It then builds one shared argument bundle and fills the
 * page list: page 0 is either the HaiKang camera page or the plain camera page, then the video
 * list page, then the monitoring page. onCheckedChanged moves the pager and records viewType,
 * which onClick later reads to decide what the right toolbar icon opens. On destroy every download
 * task in the static shared list is stopped.
 */
package com.pritaza.jganzhiyun.module.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.Constants;
import com.pritaza.jganzhiyun.module.app.event.CurrencyEvent;
import com.pritaza.jganzhiyun.module.camera.DownLoadTaskRecordAbstract;
import com.pritaza.jganzhiyun.module.camera.activity.AddDeviceCamera;
import com.pritaza.jganzhiyun.module.camera.fragment.CameraFragment;
import com.pritaza.jganzhiyun.module.camera.fragment.HaiKangCameraFragment;
import com.pritaza.jganzhiyun.module.camera.fragment.PhoneSpaceActivity;
import com.pritaza.jganzhiyun.module.camera.widget.CustomViewPager;
import com.pritaza.jganzhiyun.module.new_work.adapter.MyPagerAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.video.fragment.VideoBallFragment;
import com.pritaza.jganzhiyun.module.video.fragment.VideoListFragment;
import com.pritaza.jganzhiyun.net.RxHttp.RxBus;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private CustomViewPager viewPager;
    /**
     * Order matters: onCheckedChanged selects pages by index 0, 1 and 2, so this list must stay
     * camera, video list, monitoring.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ImageView idAddDevice;
    private UserInfo.UserBean userInfo;
    private int userId;
    /**
     * 0 camera, 1 video list, 2 monitoring, 3 HaiKang camera; written only in onCheckedChanged and
     * read by onClick for the right toolbar icon.
     */
    private int viewType;
    private ImageView mIvCameraRecord;
    private String cameraType;
    private String hkToken;
    /**
     * Static, so it is shared by every instance of this activity and by any code that adds tasks
     * to it; onDestroy stops each entry through stopAllDownloadTasks.
     */
    public static ArrayList<DownLoadTaskRecordAbstract> mDownloadTaskRecordListAbstract=new ArrayList<DownLoadTaskRecordAbstract>();


    @Override
    protected int getLayout() {
        return R.layout.activity_video_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("移动视频");
        setTbVisible(false);
        ImmersionBar.setTitleBar(this,findViewById(R.id.id_title_bar));
        RadioButton rbHaiKang = findViewById(R.id.rb_haikang);
        RadioButton rbCamera = findViewById(R.id.rb_camera);
        idAddDevice = findViewById(R.id.id_add_device);
        idAddDevice.setOnClickListener(this);
        mIvCameraRecord = findViewById(R.id.toolbar_right_menu);
        mIvCameraRecord.setOnClickListener(this);
        findViewById(R.id.id_toolbar_back).setOnClickListener(this);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setScanScroll(false);
        RadioGroup radioGroup = findViewById(R.id.radio_group);
        // Registered before the setChecked calls below, so the initial selection can run through
        // onCheckedChanged and set viewType and the toolbar icons the same way a tap does.
        radioGroup.setOnCheckedChangeListener(this);


        Intent intent=getIntent();
        if(intent!=null){
            userInfo= (UserInfo.UserBean) intent.getSerializableExtra("userInfo");
            cameraType=intent.getStringExtra("camera_type");
            hkToken=intent.getStringExtra("token");
        }
        // With no intent or no user extra, the copy stored under "user_info_sp"/"userinfo" is
        // used; userInfo can still end up null.
        if (userInfo == null) userInfo = (UserInfo.UserBean) SPUtil.readObject(this, "user_info_sp", "userinfo");

        // This one bundle instance is given to all three fragments, so the token put in the
        // camera2 branch also reaches the video list and monitoring pages.
        Bundle bundle=new Bundle();
        bundle.putSerializable("userInfo",userInfo);
        // Only the exact string "camera2" selects the HaiKang page; null or any other value falls
        // through to the plain camera page, and the radio button for the unused kind is hidden.
        if(TextUtils.equals("camera2",cameraType)){
            bundle.putString("token",hkToken);
            rbHaiKang.setVisibility(View.VISIBLE);
            rbCamera.setVisibility(View.GONE);
            rbHaiKang.setChecked(true);
            HaiKangCameraFragment haiKangCameraFragment=new HaiKangCameraFragment();
            haiKangCameraFragment.setArguments(bundle);
            fragments.add(haiKangCameraFragment);
        }else{
            rbHaiKang.setVisibility(View.GONE);
            rbCamera.setVisibility(View.VISIBLE);
            rbCamera.setChecked(true);
            CameraFragment cameraFragment=new CameraFragment();
            cameraFragment.setArguments(bundle);
            fragments.add(cameraFragment);
        }

        //视频列表
        VideoListFragment videoListFragment =new VideoListFragment();
        videoListFragment.setArguments(bundle);
        fragments.add(videoListFragment);
        //智能监控
        VideoBallFragment videoBallFragment =new VideoBallFragment();
        videoBallFragment.setArguments(bundle);
        fragments.add(videoBallFragment);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);    //view pager 的adapter
        // The limit equals the page count (3), so every page stays created while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(fragments.size());

    }

    @Override
    public void initData() {
        // userId stays 0 when no user could be found.
        if (userInfo != null) userId = userInfo.getUser_id();

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Example: checking rb_electricity shows page 1, sets viewType 1, shows the map icon and
        // hides add-device; rb_haikang shares page 0 with rb_camera but hides both toolbar icons.
        switch (checkedId) {
            case R.id.rb_camera:
                viewPager.setCurrentItem(0);
                viewType = 0;
                mIvCameraRecord.setVisibility(View.VISIBLE);
                mIvCameraRecord.setImageResource(R.mipmap.icon_camera_record);
                idAddDevice.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_electricity:
                viewPager.setCurrentItem(1);
                viewType = 1;
                mIvCameraRecord.setVisibility(View.VISIBLE);
                mIvCameraRecord.setImageResource(R.mipmap.icon_map);
                idAddDevice.setVisibility(View.GONE);
                break;
            case R.id.rb_control:
                viewPager.setCurrentItem(2);
                viewType = 2;
                mIvCameraRecord.setVisibility(View.VISIBLE);
                mIvCameraRecord.setImageResource(R.mipmap.icon_map);
                idAddDevice.setVisibility(View.GONE);
                break;
            case R.id.rb_haikang:
                viewPager.setCurrentItem(0);
                viewType = 3;
                idAddDevice.setVisibility(View.GONE);
                mIvCameraRecord.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        MyLog.i(TAG," 智能监控界面销毁");
        super.onDestroy();
        // Runs after super.onDestroy() and calls stopDownloader on each task in the shared list.
        stopAllDownloadTasks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_toolbar_back:
                finish();
                break;
            case R.id.id_add_device:
                Intent intent = new Intent(this, AddDeviceCamera.class);
                Bundle bundle = new Bundle();
                // The user extra is attached only when known; otherwise AddDeviceCamera is started
                // with no extras.
                if (userInfo != null) {
                    bundle.putSerializable("userInfo", userInfo);
                    intent.putExtras(bundle);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.toolbar_right_menu:
                // viewType 3 matches no branch, so a tap does nothing; the icon is hidden in that
                // case anyway.
                if (viewType == 0){
                    startActivity(new Intent(this, PhoneSpaceActivity.class));
                }else if (1 == viewType ){
                    // For the video list page nothing is opened here; a CurrencyEvent is posted on
                    // RxBus for its subscriber to handle.
                    RxBus.get().post(new CurrencyEvent(Constants.EVENT_OPEN_ELEC_MAP));
                }else if (2 == viewType){
                    startActivity(new Intent(this, BaiduMapActivity.class));
                }
                break;
        }
    }

    private static void stopAllDownloadTasks(){
        for(DownLoadTaskRecordAbstract dltra: mDownloadTaskRecordListAbstract) {
            dltra.stopDownloader();
        }
    }
}
