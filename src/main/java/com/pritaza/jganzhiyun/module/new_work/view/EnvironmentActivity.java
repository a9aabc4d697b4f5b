/*
 * Shows three device list fragments as tabs over a ViewPager, all built from the same userInfo and
 * workingAreaId extras. Each fragment also receives a fixed "deviceType" string that selects which
 * devices it lists. titleAry must stay in the same order as fragments, because MyPagerAdapter
 * receives both lists and each title labels the fragment at the same position. The userInfo extra
 * must be present, since getUser_id is called on it directly.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.new_work.adapter.MyPagerAdapter;
import com.pritaza.jganzhiyun.module.new_work.fragment.EnvironmentListFragment;
import com.pritaza.jganzhiyun.module.new_work.fragment.InfraredListFragment;
import com.pritaza.jganzhiyun.module.new_work.fragment.IntellectSwitchFragment;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentActivity extends BaseActivity{

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab titles, matched by position to the fragments added later in initView.
     */
    private String[] titleAry = {"环测设备","红外转发","双键开关"};
    private UserInfo.UserBean userInfo;
    private int workingAreaId;

    @Override
    protected int getLayout() {
        return R.layout.activity_work_log_manager;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle("动环设备列表");
        Intent intent = getIntent();
        userInfo = (UserInfo.UserBean) intent.getSerializableExtra("userInfo");
        workingAreaId = intent.getIntExtra("workingAreaId", 0);

        TabLayout tabLayout = findViewById(R.id.id_tab_layout);
        ViewPager viewPager = findViewById(R.id.id_viewpager);

        Bundle args1 = new Bundle();
        EnvironmentListFragment environmentListFragment = new EnvironmentListFragment();
        args1.putInt("userId", userInfo.getUser_id());
        args1.putInt("workingAreaId", workingAreaId);
        // This tab is given several device types as one comma-separated string, while the other
        // two tabs each get a single type.
        args1.putString("deviceType", "11,14,16,17,18");
        environmentListFragment.setArguments(args1);

        InfraredListFragment infraredListFragment = new InfraredListFragment();
        Bundle args2 = new Bundle();
        args2.putInt("userId", userInfo.getUser_id());
        args2.putInt("workingAreaId", workingAreaId);
        args2.putString("deviceType", "15");
        infraredListFragment.setArguments(args2);

        IntellectSwitchFragment intellectSwitchFragment = new IntellectSwitchFragment();
        Bundle args3 = new Bundle();
        args3.putInt("userId", userInfo.getUser_id());
        args3.putInt("workingAreaId", workingAreaId);
        args3.putString("deviceType", "19");
        intellectSwitchFragment.setArguments(args3);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragments.add(environmentListFragment);
        fragments.add(infraredListFragment);
        fragments.add(intellectSwitchFragment);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(fragmentManager, fragments, titleAry);
        viewPager.setAdapter(myPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 3 keeps every page alive, so switching tabs never recreates a fragment or
        // reloads its list.
        viewPager.setOffscreenPageLimit(fragments.size());//设置viewPager预加载数
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int p = tab.getPosition();
                // Passing false jumps straight to the page without the scroll animation.
                viewPager.setCurrentItem(p, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

}
