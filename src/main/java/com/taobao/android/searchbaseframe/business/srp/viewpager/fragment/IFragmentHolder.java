package com.taobao.android.searchbaseframe.business.srp.viewpager.fragment;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Keeps the child page fragments that a result page's pager made, so that the page can clear them.
 */
public interface IFragmentHolder {
    void saveFragment(Fragment fragment);

    void clearFragments();

    List<Fragment> getFragments();
}
