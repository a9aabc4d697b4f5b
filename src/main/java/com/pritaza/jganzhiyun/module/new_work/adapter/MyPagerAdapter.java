/*
 * Pages come from a fixed list of fragments in list order, with optional titles taken from the
 * same position.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed fragment list. The one-argument FragmentPagerAdapter constructor keeps the
 * setUserVisibleHint calls that BaseFragment waits for before initData.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    /**
     * Used as given; getCount follows its size.
     */
    private final List<Fragment> fragments;
    private final String[] titles;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, null);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With titles present, the array needs at least as many entries as there are fragments;
        // without titles, pages have no title.
        return titles == null ? null : titles[position];
    }
}
