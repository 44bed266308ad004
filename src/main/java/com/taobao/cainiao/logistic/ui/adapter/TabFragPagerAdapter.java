/*
 * Feeds a ViewPager one fragment per page from a list held as given, with a null list taken as
 * empty. setFragments swaps the list, and because getItemPosition answers POSITION_NONE, the pager
 * then drops every page and asks getItem again, so no stale fragment stays. The pager calls
 * setPrimaryItem as the shown page settles, and that call records the page's fragment for
 * getCurrentFragment.
 */
package com.taobao.cainiao.logistic.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, one fragment each; the list can be swapped, and the page on show is known.
 */
public class TabFragPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private Fragment mCurrentFragment;

    public TabFragPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments == null ? new ArrayList<Fragment>() : fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        mFragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentFragment = (Fragment) object;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }
}
