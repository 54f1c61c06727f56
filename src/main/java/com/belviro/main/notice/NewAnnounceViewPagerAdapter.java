/*
 * Supplies a ViewPager with a caller-owned list of AnnounceBaseFragment pages, one per position,
 * and uses each fragment's title field as the page title.
 */
package com.belviro.main.notice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 选择通知对象页的ViewPager适配器：每种对象一页，标题取页面Fragment的title
 */
public class NewAnnounceViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * The list is held by reference, not copied. After changing it, call notifyDataSetChanged() so
     * the pager sees the new count.
     */
    private ArrayList<AnnounceBaseFragment> mFragmentList;

    public NewAnnounceViewPagerAdapter(FragmentManager fm, ArrayList<AnnounceBaseFragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentList.get(position).title;
    }
}
