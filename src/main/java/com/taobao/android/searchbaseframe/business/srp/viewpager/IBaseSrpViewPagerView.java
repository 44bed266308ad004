/*
 * View contract for the search pager: build an adapter from tabs, expose it, switch pages and
 * accept a fragment holder.
 */
package com.taobao.android.searchbaseframe.business.srp.viewpager;

import com.taobao.android.searchbaseframe.business.srp.viewpager.adapter.SearchPagerAdapter;
import com.taobao.android.searchbaseframe.business.srp.viewpager.fragment.IFragmentHolder;
import com.taobao.android.searchbaseframe.business.srp.viewpager.uikit.SearchViewPager;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.datasource.impl.bean.TabBean;
import com.taobao.android.searchbaseframe.widget.IView;

import java.util.List;

public interface IBaseSrpViewPagerView
    extends IView<SearchViewPager, IBaseSrpViewPagerPresenter> {
    /**
     * 用Tabs生成PagerAdapter，并与ViewPager绑定
     */
    void setupViewPager(List<TabBean> tabs, BaseSrpParamPack paramPack);

    /**
     * Returns null until setupViewPager has run.
     */
    SearchPagerAdapter getPagerAdapter();

    /**
     * ViewPager的切页
     */
    void switchTo(int which);

    /**
     * The holder must be set before setupViewPager, which passes it to the new adapter.
     */
    void setFragmentHolder(IFragmentHolder fragmentHolder);
}
