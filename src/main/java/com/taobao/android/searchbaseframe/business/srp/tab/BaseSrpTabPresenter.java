package com.taobao.android.searchbaseframe.business.srp.tab;

import android.support.v4.view.ViewPager;

import com.taobao.android.searchbaseframe.business.srp.viewpager.event.ViewPagerEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.bean.TabBean;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;

import java.util.List;

/**
 * Binds the tab bar to the result pager once the pager is ready: the tabs are those of the first
 * answer (the pager's own), a tab's click turns the pager to its page and the pager's turn selects
 * its tab. A page of one tab shows no bar.
 */
public class BaseSrpTabPresenter extends AbsPresenter<IBaseSrpTabView, BaseSrpTabWidget> implements IBaseSrpTabPresenter {

    private ViewPager mViewPager;

    @Override
    public void init() {
        getWidget().attachToContainer();
        getWidget().subscribeEvent(this);
    }

    public void onEventMainThread(ViewPagerEvent.ViewPagerReady event) {
        mViewPager = event.viewPager;
        BaseSearchResult result = ((WidgetModelAdapter) getWidget().getModel())
                .getInitDatasource().getTotalSearchResult();
        List<TabBean> tabs = result == null ? null : result.getTabs();
        if (tabs == null || tabs.size() < 2) {
            getIView().setTabs(null, false);
            return;
        }
        getIView().setTabs(tabs, isTabViewScrollable(tabs));
        getIView().setSelected(mViewPager.getCurrentItem());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getIView().setSelected(position);
            }
        });
    }

    /** Whether the tabs scroll side-ways instead of sharing the bar's width: more than four. */
    protected boolean isTabViewScrollable(List<TabBean> tabBeans) {
        return tabBeans.size() > 4;
    }

    @Override
    public void onTabClicked(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void destroy() {
        getWidget().unsubscribeEvent(this);
    }
}
