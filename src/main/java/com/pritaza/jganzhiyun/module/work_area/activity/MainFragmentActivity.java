/*
 * Shows four device tabs in a pager that is driven by a bottom radio group, with a search box and
 * a map shortcut above them. Selecting a radio button moves the pager to the matching page and
 * records the tab in viewType. The search box reads viewType to choose which broadcast to send,
 * and the map button passes it to WorkMapActivity. The userInfo and workingAreaId extras from the
 * launching intent are forwarded to three of the fragments, and the area id also goes to the map
 * screen.
 */
package com.pritaza.jganzhiyun.module.work_area.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.camera.widget.CustomViewPager;
import com.pritaza.jganzhiyun.module.new_work.adapter.MyPagerAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.work_area.fragment.LightFragment;
import com.pritaza.jganzhiyun.module.work_area.fragment.SecurityFragment;
import com.pritaza.jganzhiyun.module.work_area.fragment.SwitchFragment;
import com.pritaza.jganzhiyun.module.work_area.fragment.WCameraFragment;
import com.pritaza.jganzhiyun.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private UserInfo userInfo;
    private CustomViewPager viewPager;
    private List<Fragment> fragments;
    //搜索编辑框
    private EditText etSearch;
    private RadioButton rbLock;
    private RadioButton rbSwitch;
    private RadioButton rbCamera;
    private RadioButton rbLight;
    /**
     * Holds tab code 1 to 4 for lock, switch, camera and light, set in onCheckedChanged. It starts
     * at 1, matching the lock fragment at pager page 0.
     */
    private int viewType = 1;
    private String searchText;
    private int workingAreaId;

    @Override
    protected int getLayout() {
        return R.layout.activity_main_fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbVisible(false);
        View rootView = findViewById(R.id.activity_main_fragment);
        rootView.setPadding(0, DeviceUtils.getStatusBarHeight(this), 0, 0);

        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        // Defaults to 0 when the extra is absent. The value is passed on unchanged to the
        // fragments and to the map screen.
        workingAreaId = getIntent().getIntExtra("workingAreaId", 0);
        Button btBack = findViewById(R.id.bt_back);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setScanScroll(false);
        viewPager.setOffscreenPageLimit(0);

        RadioGroup rgBottom = findViewById(R.id.radiogroup);
        rbLock = findViewById(R.id.rb_lock);
        rbSwitch = findViewById(R.id.rb_switch);
        rbCamera = findViewById(R.id.rb_camera);
        rbLight = findViewById(R.id.rb_light);

        ImageView ivMap = findViewById(R.id.iv_map);
        etSearch = findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is consumed here; other actions return false, so
                // default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    if (manager != null) manager.hideSoftInputFromWindow(
                            getWindow().getDecorView().getWindowToken(), 0);

                    // The text is stored in the field because broadcastUpdate reads searchText
                    // instead of taking it as a parameter. Empty text sends nothing. On the light
                    // tab (viewType 4) no case matches, so nothing is sent, but the action is
                    // still consumed.
                    searchText = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(searchText)) {
                        switch (viewType) {
                            case 1:
                                broadcastUpdate("com.pritaza.jganzhiyun.WORK_LOCK_VIEW");
                                break;
                            case 2:
                                broadcastUpdate("com.pritaza.jganzhiyun.WORK_SWITCH_VIEW");
                                break;
                            case 3:
                                broadcastUpdate("com.pritaza.jganzhiyun.WORK_CAMERA_VIEW");
                                break;
                        }

                    }
                    return true;
                }
                return false;
            }
        });

        rgBottom.setOnCheckedChangeListener(this);
        btBack.setOnClickListener(this);
        ivMap.setOnClickListener(this);

        setAdapter();
    }

    /**
     * 给每个tab设置适配器
     */
    private void setAdapter() {
        // One Bundle instance is shared by the three fragments that receive arguments;
        // LightFragment gets none. The list order fixes page indices 0 to 3, which
        // onCheckedChanged relies on.
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        bundle.putInt("workingAreaId", workingAreaId);
        SecurityFragment securityFragment = new SecurityFragment();
        securityFragment.setArguments(bundle);
        SwitchFragment switchFragment = new SwitchFragment();
        switchFragment.setArguments(bundle);
        WCameraFragment cameraFragment = new WCameraFragment();
        cameraFragment.setArguments(bundle);
        LightFragment lightFragment = new LightFragment();
        FragmentManager manager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        fragments.add(securityFragment);
        fragments.add(switchFragment);
        fragments.add(cameraFragment);
        fragments.add(lightFragment);
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(manager, fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.iv_map: {
                Intent intent = new Intent(this, WorkMapActivity.class);
                intent.putExtra("workingAreaId", workingAreaId);
                // Passes the current tab code, so the map opens for whichever tab is selected,
                // including 4 for light.
                intent.putExtra("type", viewType);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Each case sets the page index, the search hint and viewType together. These must stay
        // aligned with the fragment order in setAdapter and with the broadcast cases in the search
        // listener.
        switch (checkId) {
            case R.id.rb_lock://门锁
                viewPager.setCurrentItem(0);
                etSearch.setHint(getResources().getString(R.string.search_lock_name));
                viewType = 1;
                break;
            case R.id.rb_switch://开关
                viewPager.setCurrentItem(1);
                etSearch.setHint(getResources().getString(R.string.search_switch_name));
                viewType = 2;
                break;
            case R.id.rb_camera://摄像机
                viewPager.setCurrentItem(2);
                etSearch.setHint(getResources().getString(R.string.search_camera_name));
                viewType = 3;
                break;
            case R.id.rb_light://灯光
                viewPager.setCurrentItem(3);
                etSearch.setHint(getResources().getString(R.string.search_light_name));
                viewType = 4;
                break;
        }
    }

    /**
     * Sends on the app-local broadcast bus, so only receivers registered through
     * LocalBroadcastManager in this process receive it. The extra carries the current value of the
     * searchText field.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        intent.putExtra("searchText", searchText);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
