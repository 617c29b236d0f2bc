/*
 * Pager adapter whose pages are the given fragments in list order. Position i returns element i,
 * and the page count is the list size, so the caller's list decides both.
 */
package com.melrarel.ninghaistandingcommittee.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分页适配器：每页一个Fragment，顺序与列表相同
 */
public class BaseViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;

    public BaseViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
