/*
 * Drives a ViewPager whose pages are the child views of a ViewPagerItemView, one per tab. Tabs
 * come from the constructor or, when that is null, from the "tabs" view template. Binding with
 * true keeps only the first tab for search; every bind builds a new ViewPagerItemView and adapter
 * and installs the page listener. Page changes, whether swiped or caused by setCurrentItem in
 * showItemView, reach that listener, which notifies the outside listener, asks the item view to
 * load the tab and shows only the selected page. makeViewInternal must run before binding.
 */
package com.taobao.order.list.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.htao.android.R;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.IActivityHelper;
import com.taobao.order.list.adapter.ViewPagerAdapter;
import com.taobao.order.list.listener.OnViewPageChangeListener;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.template.TemplateManager;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerViewHolder extends AbsHolder<Boolean> {

    private ViewPager mViewpager;
    private AbsActivity mAbsAct;
    private ViewPagerAdapter mViewPageAdapter;
    private OnViewPageChangeListener mOnViewPageChangeListener;

    /**
     * Page shown before the current change, -1 before any, passed to the change listener as the
     * old position.
     */
    private int mPrePosition = -1;
    private ViewPagerItemView mViewPagerItemView;
    private IActivityHelper mActivityHelper;

    /**
     * Stored so that loads triggered from the page listener pass the same search key as the
     * request that caused them.
     */
    private String mSearchKey = null;
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (mOnViewPageChangeListener != null) {
                mOnViewPageChangeListener.onChangeSelectStatus(mPrePosition, position);
            }
            // The range check keeps a position outside the current tab list from reaching the item
            // view.
            if (mViewPagerItemView != null && mTabData != null && (position >= 0 && position < mTabData.size())) {
                mViewPagerItemView.showItemView(position, mTabData.get(position), mSearchKey);
            }
            // Only the selected page is VISIBLE; the others are INVISIBLE, so they keep their
            // place in the pager.
            List<View> view = mViewPagerItemView.getChildViews();
            for (int i = 0; i < view.size(); i++) {
                if (i == position) {
                    view.get(i).setVisibility(View.VISIBLE);
                } else {
                    view.get(i).setVisibility(View.INVISIBLE);
                }
            }
            mPrePosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };
    private List<BasicInfo> mAllTab;
    private List<BasicInfo> mTabData;

    public ViewPagerViewHolder(AbsActivity act, IActivityHelper activityHelper, List<BasicInfo> tabData) {
        super(act);
        mActivityHelper = activityHelper;
        mAbsAct = act;
        mAllTab = tabData;
        if (mAllTab == null) {
            // The template list is copied into a new list, so this holder's tab list is its own.
            mAllTab = new ArrayList<BasicInfo>(TemplateManager.getTemplateManager().getViewTemplate("tabs"));
        }
    };

    public void showItemView(int currentPosition, String searchKey) {
        // Ignored until a bind has created the adapter, and for positions outside its page count.
        if (mViewPageAdapter == null || currentPosition < 0 || currentPosition >= mViewPageAdapter.getCount()) {
            return;
        }
        mSearchKey = searchKey;
        // Selecting the page already shown would not trigger onPageSelected, so the tab is loaded
        // directly and mPrePosition updated here.
        if (mViewpager.getCurrentItem() == currentPosition) {
            if (mViewPagerItemView != null && mTabData != null && (currentPosition >= 0 && currentPosition < mTabData.size())) {
                mViewPagerItemView.showItemView(currentPosition, mTabData.get(currentPosition), searchKey);
            }
            mPrePosition = currentPosition;
        } else {
            // mSearchKey was set above, so the page listener that this triggers loads the tab with
            // the new key.
            mViewpager.setCurrentItem(currentPosition);
        }
        if (mViewpager.getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void onLimitRetry() {
        if (mViewPagerItemView != null && mViewpager != null) {
            mViewPagerItemView.onLimitRetry();
        }
    }

    public void setVisibility(int visibility) {
        if (mViewpager != null) {
            mViewpager.setVisibility(visibility);
        }
    }

    public void setOnViewPageChangeListener(OnViewPageChangeListener onViewPageChangeListener) {
        this.mOnViewPageChangeListener = onViewPageChangeListener;
    }

    public void setFloatTipViewHolder(FloatTipViewHolder floatTipViewHolder) {
        // Has no effect before a bind, and each bind replaces the item view, so these holders must
        // be set again after every bind.
        if (mViewPagerItemView != null) {
            mViewPagerItemView.setFloatTipViewHolder(floatTipViewHolder);
        }
    }

    public void setBatchViewHolder(BatchViewHolder mBatchViewHolder) {
        if (mViewPagerItemView != null) {
            mViewPagerItemView.setBatchViewHolder(mBatchViewHolder);
        }
    }

    public BasicInfo getCurrentTab() {
        return mViewPagerItemView != null ? mViewPagerItemView.getCurrentTab() : null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected View makeViewInternal(ViewGroup root) {
        mViewpager = (ViewPager)mAbsAct.findViewById(R.id.viewpager);
        return mViewpager;
    }

    @Override
    protected boolean bindDataInternal(Boolean isSearch) {
        if (!isSearch) {
            mTabData = mAllTab;
        } else { // 搜索只显示第一个栏目
            ArrayList<BasicInfo> tmp = new ArrayList<BasicInfo>();
            tmp.add(mAllTab.get(0));
            mTabData = tmp;
        }
        // Each bind discards the earlier item view and adapter along with any float-tip or batch
        // holders given to them.
        mViewPagerItemView = new ViewPagerItemView(mAbsAct, mTabData.size(), mActivityHelper);
        List<View> views = mViewPagerItemView.getChildViews();
        mViewPageAdapter = new ViewPagerAdapter(views);
        // The listener is installed before the adapter, so it is in place when the adapter's pages
        // are attached.
        mViewpager.setOnPageChangeListener(mOnPageChangeListener);
        mViewpager.setAdapter(mViewPageAdapter);
        return true;
    }
}
