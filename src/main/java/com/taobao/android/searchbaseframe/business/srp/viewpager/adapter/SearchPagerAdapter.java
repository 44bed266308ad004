/*
 * Feeds the search pager one fragment per tab and decides which fragment reuses the page's initial
 * data model. setTabs stores the tab list and picks the default tab. getItem creates a web or
 * native fragment for each tab and records it in the fragment holder, and instantiateItem
 * initialises each fragment once, with a param pack from obtainParamPack. init must run before the
 * adapter is bound, because it removes the fragments an earlier adapter recorded. clear empties
 * the tabs so the pages are dropped.
 */
package com.taobao.android.searchbaseframe.business.srp.viewpager.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.business.srp.viewpager.fragment.IFragmentHolder;
import com.taobao.android.searchbaseframe.business.srp.viewpager.fragment.SearchBaseFragment;
import com.taobao.android.searchbaseframe.business.srp.viewpager.fragment.SearchNativeFragment;
import com.taobao.android.searchbaseframe.business.srp.viewpager.fragment.SearchWebFragment;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.bean.TabBean;
import com.taobao.android.searchbaseframe.util.SearchLog;

import java.util.ArrayList;
import java.util.List;

public final class SearchPagerAdapter extends FragmentPagerAdapter {

    private static final String LOG_TAG = "SearchPagerAdapter";

    /**
     * The tab opened first: the last tab marked selected, else the first tab, else null.
     */
    private TabBean mDefaultTab;

    private final List<TabBean> mTabs = new ArrayList<TabBean>();

    private SCore mSCore;

    @NonNull
    private IFragmentHolder mFragmentHolder;

    public boolean mIsFirstLazyLoadCompleted;

    /**
     * The last fragment passed to setPrimaryItem, compared by identity to detect a tab change.
     */
    private SearchBaseFragment mCurrentFragment;

    private final FragmentManager mFragmentManager;

    private BaseSrpParamPack mPageParamPack;

    /**
     * Set once the page's initial model has been handed to a fragment and never reset here, so the
     * initial model goes to at most one fragment per adapter.
     */
    private boolean mIsInitModelUsed = false;

    public SearchPagerAdapter(FragmentManager fm, SCore core, @NonNull IFragmentHolder fragmentHolder) {
        super(fm);
        mFragmentManager = fm;
        mSCore = core;
        mFragmentHolder = fragmentHolder;
    }

    public final void init(BaseSrpParamPack paramPack) {
        mPageParamPack = paramPack;
        // 移除已保存的fragment
        clearSavedfragments();
    }

    /**
     * Replaces the tab list. With tabs A, B(selected) and C(selected) the default becomes C,
     * because later selected tabs overwrite earlier ones. With no selected tab the default is A.
     * Null or empty input leaves no tabs and no default.
     */
    public void setTabs(List<TabBean> tabs) {

        mTabs.clear();
        mDefaultTab = null;
        if (tabs != null) {
            for (TabBean tabBean : tabs) {
                if (tabBean.isSelected) {
                    mDefaultTab = tabBean;
                }
                mTabs.add(tabBean);
            }
        }
        if (mDefaultTab == null && mTabs.size() > 0) {
            mDefaultTab = mTabs.get(0);
        }
    }

    @Override
    public int getItemPosition(Object object) {

        mSCore.log().d(LOG_TAG, "getItemPosition:" + object);
        int postion;
        if (!(object instanceof SearchBaseFragment)) {
            postion = POSITION_UNCHANGED;
        } else {

            SearchBaseFragment module = (SearchBaseFragment)object;
            postion = module.getTabIndex();
            TabBean tab = getTabBeanByPosition(postion);
            if (tab == null) {
                // 此module已删除
                mSCore.log().d(LOG_TAG, "cannot find tabBean by index");
                postion = POSITION_NONE;
            } else {
                mSCore.log().d(LOG_TAG, "getItemPosition:index=" + postion + " tabBean:" + tab);
            }

        }

        return postion;
    }

    public void clear() {
        mSCore.log().d(LOG_TAG, "clear the pagerAdapter");
        setTabs(null);
        // tabs已清空，getItemPosition会返回POSITION_NONE，各页面随之被移除
        notifyDataSetChanged();
        mSCore.log().d(LOG_TAG, "clear complete");
    }

    private void clearSavedfragments() {
        // Copied so the holder can be cleared after the removals.
        List<Fragment> saved = new ArrayList<Fragment>(mFragmentHolder.getFragments());
        SearchLog.logD(LOG_TAG, "holded fragments count is " + saved.size());
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null) {
            SearchLog.logD(LOG_TAG, "added fragments count is " + fragments.size());
        }
        // When the holder recorded nothing, every fragment in the manager is removed instead.
        if (saved.size() == 0 && fragments != null) {
            saved.addAll(fragments);
        }
        if (saved != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (Fragment fragment : saved) {
                if (fragment != null) {
                    SearchLog.logD(LOG_TAG, "remove fragment");
                    ft.remove(fragment);
                } else {
                    SearchLog.logD(LOG_TAG, "fragment is null");
                }
            }

            // commitNow applies the removals at once, before the pager can add new fragments.
            ft.commitNow();
        }
        // Emptied after the removals, so the holder tracks only fragments created from now on.
        mFragmentHolder.clearFragments();
    }

    private TabBean getTabBeanByPosition(int position) {
        // Only the upper bound is checked; the callers pass a fragment's stored tab index.
        if (position >= mTabs.size()) {
            return null;
        }
        return mTabs.get(position);

    }

    @Override
    public Fragment getItem(int position) {
        TabBean tab = mTabs.get(position);
        if (tab == null) {
            Log.e(LOG_TAG, "getItem tab is null:" + position);
            return null;
        }
        mSCore.log().d(LOG_TAG, "getItem:" + position + "-" + tab.bizName);
        SearchBaseFragment f = null;
        // An h5 tab gets a web fragment only when the factory has a web child-page widget
        // configured. Otherwise, and for every other tab type, it gets a native fragment.
        if (TextUtils.equals("h5", tab.type)) {
            //noinspection unchecked
            boolean useNewerCommonWebView = mSCore.factory().childPage().webChildPageWidget
                != null;
            if (useNewerCommonWebView) {
                f = new SearchWebFragment();
            } else {
                f = new SearchNativeFragment();
            }
        } else {
            f = new SearchNativeFragment();
        }
        f.setSCore(mSCore);
        f.setTabArguments(tab.param, position);
        // Recorded in the holder so that the next adapter's init can remove it.
        mFragmentHolder.saveFragment(f);
        return f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        mSCore.log().d(LOG_TAG, "instantiateItem:" + position);
        // The superclass returns the fragment already in the fragment manager for this position,
        // or one made by getItem. Either way initFragment runs, and its isInited check keeps a
        // fragment from being initialised twice.
        Object object = super.instantiateItem(container, position);
        if (object instanceof SearchBaseFragment) {
            SearchBaseFragment f = (SearchBaseFragment)object;
            initFragment(f, position);
        }

        return object;

    }

    private void initFragment(SearchBaseFragment f, int position) {
        if (!f.isInited()) {

            if (f.getSCore() == null) { // 如果fragment还没保存下来，就是null
                f.setSCore(mSCore);
            }
            // A position with no tab leaves the fragment uninitialised and only logs an error.
            TabBean tabBean = getTab(position);
            if (tabBean == null) {
                mSCore.log().e(LOG_TAG, "initNativeFragment:tab is null");
            } else {
                if (f instanceof SearchNativeFragment) {
                    f.init(obtainParamPack(tabBean));
                } else if (f instanceof SearchWebFragment) {
                    ((SearchWebFragment)f).setUrl(tabBean.url);
                    f.init(obtainParamPack(tabBean));
                }
                // A SearchBaseFragment that is neither the native nor the web type gets the
                // adapter reference but no init.
                f.setPagerAdapter(this);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private BaseSrpParamPack obtainParamPack(TabBean tab) {
        BaseSrpParamPack pageParamPack;
        // The initial tab param of the page's datasource, compared with each tab's param.
        String initTabParam
            = mPageParamPack.modelAdapter.getInitDatasource().getTab();
        // Example with tabs a and b(selected) and initial param b: tab a gets a new model and tab
        // b gets the initial model. If the initial param were a, tab b would get a new model too,
        // because it is neither the only tab nor the initial tab.
        if (mIsInitModelUsed) {
            mSCore.log().d(LOG_TAG, "initNativeFragment: init model has been used, create new model");
            pageParamPack = createParamPack(true, tab.param);
        } else if (tab.isSelected // 如果本Tab是selected 且
            && (mTabs.size() <= 1 || TextUtils.isEmpty(initTabParam)  // 至多一个Tab或没有初始Tab参数
            || TextUtils.equals(initTabParam, tab.param))) { // 要么 是初始Tab

            // 使用一开始的Model
            mSCore.log().d(LOG_TAG, "initNativeFragment: current tab is default tab, use init model");
            pageParamPack = createParamPack(/** need create */false, tab.param);
            mIsInitModelUsed = true;
        } else {
            mSCore.log().d(LOG_TAG, "initNativeFragment: init model can be used, but current tab is not default tab,"
                + " create new model");
            pageParamPack = createParamPack(true, tab.param);
        }
        return pageParamPack;
    }

    private BaseSrpParamPack createParamPack(boolean needCreate, String newTabParam) {
        WidgetModelAdapter modelAdapter;
        //noinspection unchecked
        modelAdapter = needCreate
            ? mPageParamPack.modelAdapter.getModelCreator().createWidgetModel(newTabParam)
            : mPageParamPack.modelAdapter;
        return new BaseSrpParamPack(mPageParamPack.activity, mPageParamPack.parent, modelAdapter);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this repeatedly for the same page, so onTabChanged fires only when the
        // primary object actually changes.
        if (object != mCurrentFragment && object instanceof SearchBaseFragment) {
            mSCore.log().d(LOG_TAG, "setPrimaryItem:" + position);
            mCurrentFragment = (SearchBaseFragment)object;
            mCurrentFragment.onTabChanged();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // A page matches only a SearchBaseFragment whose root view is the given view.
        return o instanceof SearchBaseFragment && ((SearchBaseFragment)o).getView() == view;
    }

    private int getIndexOfTab(TabBean tab) {

        if (tab == null) {
            return -1;
        }

        // Uses TabBean equality and returns -1 when the tab is absent.
        return mTabs.indexOf(tab);
    }

    /**
     * Returns the index of the first tab whose param equals tabValue, or -1 for null or no match.
     */
    public int getIndexOfTab(String tabValue) {

        if (tabValue != null) {
            for (int i = 0; i < mTabs.size(); i++) {
                TabBean tab = mTabs.get(i);
                if (tab != null && TextUtils.equals(tabValue, tab.param)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    public SearchBaseFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Returns null outside the range, unlike getItem and getPageTitle, which expect a position
     * below getCount.
     */
    public TabBean getTab(int position) {
        if (position >= 0 && position < mTabs.size()) {
            return mTabs.get(position);
        }
        return null;
    }

    public int getDefaultTabIndex() {
        // Returns -1 when there is no default tab, which is the case after clear or with no tabs.
        return getIndexOfTab(mDefaultTab);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabBean tab = mTabs.get(position);
        // A null tab entry gets a fixed fallback title.
        return tab == null ? "默认" : tab.showText;
    }

    public List<TabBean> getTabs() {
        // Returns the adapter's own list, so changes made through it bypass setTabs and the
        // default-tab choice.
        return mTabs;
    }

    public boolean isDefaultTab(String tabValue) {
        // Compares by param and returns false when there is no default tab.
        if (mDefaultTab == null) {
            return false;
        } else {
            return TextUtils.equals(mDefaultTab.param, tabValue);
        }
    }
}
