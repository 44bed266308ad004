/*
 * Widget contract that exposes only the fragment holder setter, which reaches the pager view's
 * adapter.
 */
package com.taobao.android.searchbaseframe.business.srp.viewpager;

import android.support.design.widget.CoordinatorLayout;

import com.taobao.android.searchbaseframe.business.srp.viewpager.fragment.IFragmentHolder;
import com.taobao.android.searchbaseframe.widget.IViewWidget;

public interface IBaseSrpViewPagerWidget extends IViewWidget<Void, CoordinatorLayout> {
    void setFragmentHolder(IFragmentHolder fragmentHolder);
}
