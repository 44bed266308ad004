/*
 * Feeds a pager with fragments and tab titles from two lists that callers set separately. The page
 * count follows only the fragment list, and positions beyond either list yield null.
 */
package com.taobao.android.shop.features.homepage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 店铺Fragment的Pager适配器
 */
public class ShopPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> pageTitles;

    public ShopPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPageTitles(List<String> pageTitles) {
        this.pageTitles = pageTitles;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null && fragments.size() > position ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        // With no fragment list set, the count is zero.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence pRet = null;
        if (pageTitles != null) {
            int size = pageTitles.size();
            // A title list shorter than the fragment list leaves the later pages with a null
            // title, e.g. three fragments and two titles gives none for position 2.
            if (position < size) {
                pRet = pageTitles.get(position);
            }
        }
        return pRet;
    }
}
