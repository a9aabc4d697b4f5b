/*
 * Shows three log pages (lock, circuit breaker and environment devices) in a ViewPager, with a
 * TabLayout above it. initView reads userId and workingAreaId from the launching intent and passes
 * both to every fragment through one argument Bundle. The fragments and titleAry are built in the
 * same order and handed together to MyPagerAdapter. All pages are kept in memory, and tab taps
 * switch pages without animation.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.new_work.adapter.MyPagerAdapter;
import com.pritaza.jganzhiyun.module.new_work.fragment.InfraredLogFragment;
import com.pritaza.jganzhiyun.module.new_work.fragment.LockLogFragment;
import com.pritaza.jganzhiyun.module.new_work.fragment.SwitchLogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志管理
 */
public class WorkLogsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both ids default to 0 when the intent lacks the extra, and the 0 is still passed to the
     * fragments.
     */
    private int userId, workingAreaId;
    /**
     * The order of this list must match titleAry, or tabs get the wrong labels.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titleAry = {"锁具", "断路器", "动环设备"};

    @Override
    public void initView(Bundle savedInstanceState) {
        setTbTitle("日志管理");

        userId = getIntent().getIntExtra("userId", 0);
        workingAreaId = getIntent().getIntExtra("workingAreaId", 0);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.id_tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.id_viewpager);

        // All three fragments receive this same Bundle instance as their arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putInt("workingAreaId", workingAreaId);
        LockLogFragment lockLogFragment = new LockLogFragment();
        lockLogFragment.setArguments(bundle);

        SwitchLogFragment switchLogFragment = new SwitchLogFragment();
        switchLogFragment.setArguments(bundle);

        InfraredLogFragment infraredLogFragment = new InfraredLogFragment();
        infraredLogFragment.setArguments(bundle);

        fragments.add(lockLogFragment);
        fragments.add(switchLogFragment);
        fragments.add(infraredLogFragment);

        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        MyPagerAdapter adapter = new MyPagerAdapter(supportFragmentManager, fragments, titleAry);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        //设置缓存的页数
        viewPager.setOffscreenPageLimit(fragments.size());
        // setupWithViewPager already links tabs to pages. This listener repeats the switch with
        // smoothScroll false, so going from the first tab to the third jumps straight there.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected int getLayout() {

        return R.layout.activity_work_log_manager;
    }
}
