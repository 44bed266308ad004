package com.alibaba.mobileim.vchat.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The video chat's two pages: the call's controls (page 0, VideoChatMainFragment) and, swiped to,
 * a clear page that leaves the video alone.
 */
public class VideoChatFragmentAdapter extends FragmentPagerAdapter {

    public VideoChatFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return VideoChatMainFragment.newInstance(null);
        }
        return new Fragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
