/*
 * Base fragment for a tabbed page whose fixed layout holds a view pager and a tab indicator;
 * subclasses supply tab titles and fragment classes. After the base onViewCreated builds the top
 * bar, both arrays are fetched and handed to an adapter on the child fragment manager. The
 * indicator is then bound to the pager and moved to the starting index.
 */
package com.taobao.htao.android.common.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taobao.htao.android.common.R;
import com.taobao.htao.android.uikit.viewpagerindicator.TabPageIndicator;
import com.taobao.htao.android.uikit.viewpagerindicator.TabPageIndicatorAdapter;

/**
 * Base Fragment that contains <link>TabPageIndicator TabPageIndicatorAdapter</link>
 * 
 */
public abstract class BaseTabFragment extends BaseFragment {

    protected ViewPager mViewPager;
    protected TabPageIndicatorAdapter mAdapter;
    protected TabPageIndicator mTabIndicator;

    /**
     * Tab selected when the pager is bound; it defaults to 0, the first tab, so set it before
     * onViewCreated to start elsewhere.
     */
    protected int mCurrIndex;
    protected String[] mTabTitles;
    protected Class<?>[] mFragmentsArray;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_tab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched here, after the view exists, rather than in onCreate.
        mTabTitles = getTabTitles();
        mFragmentsArray = getFragmentArray();
        buildViewPagerEvent();
    }

    /**
     * binds the tab pages and the indicator to the view pager
     */
    protected void buildViewPagerEvent() {
        // Skipped when no root view was inflated, leaving the pager fields null.
        if (mainView != null) {
            mViewPager = (ViewPager) mainView.findViewById(R.id.home_tab_pagers);
            // The child fragment manager ties the tab fragments to this fragment rather than to
            // the activity.
            mAdapter =
                    new TabPageIndicatorAdapter(getChildFragmentManager(), mFragmentsArray, mTabTitles);
            mViewPager.setAdapter(mAdapter);
            mTabIndicator = (TabPageIndicator) mainView.findViewById(R.id.home_tab_indicator);
            mTabIndicator.setViewPager(mViewPager);
            mTabIndicator.setCurrentItem(mCurrIndex);
        }
    }

    /**
     * the tabs'TabTitle
     * 
     * @return
     */
    protected abstract String[] getTabTitles();

    /**
     * the tabs' fragment,must implement {@link TFragment} for tab navigator
     * 
     * @return
     */
    protected abstract Class<?>[] getFragmentArray();

    @Override
    public boolean onBackPressed() {
        getTActivity().getTFragmentManager().backward();
        return true;
    }
}
