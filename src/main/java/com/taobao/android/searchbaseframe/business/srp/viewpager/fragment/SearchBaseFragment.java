package com.taobao.android.searchbaseframe.business.srp.viewpager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.business.srp.childpage.base.IBaseSrpChildPageWidget;
import com.taobao.android.searchbaseframe.business.srp.viewpager.adapter.SearchPagerAdapter;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;

/**
 * One tab page of the result pager: it holds the tab's child page widget, made by init from the
 * page's param pack, and shows that widget's view bound to the tab's answer. The pager tells it
 * when its tab became the current one.
 */
public abstract class SearchBaseFragment extends Fragment {

    public static final String KEY_TAB_PARAM = "tabParam";
    public static final String KEY_TAB_INDEX = "tabIndex";

    private SCore mSCore;
    private SearchPagerAdapter mPagerAdapter;
    private IBaseSrpChildPageWidget mChildPageWidget;
    private String mTabParam;
    private int mTabIndex = -1;

    public void setSCore(SCore core) {
        mSCore = core;
    }

    public SCore getSCore() {
        return mSCore;
    }

    public void setTabArguments(String tabParam, int index) {
        mTabParam = tabParam;
        mTabIndex = index;
    }

    public int getTabIndex() {
        return mTabIndex;
    }

    public String getTabParam() {
        return mTabParam;
    }

    public void setPagerAdapter(SearchPagerAdapter adapter) {
        mPagerAdapter = adapter;
    }

    public SearchPagerAdapter getPagerAdapter() {
        return mPagerAdapter;
    }

    public boolean isInited() {
        return mChildPageWidget != null;
    }

    /** Makes the tab's child page widget from the pack (activity, page widget, the tab's model). */
    public void init(BaseSrpParamPack pack) {
        mChildPageWidget = onCreateChildPageWidget(pack);
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TAB_PARAM, mTabParam);
        arguments.putInt(KEY_TAB_INDEX, mTabIndex);
        mChildPageWidget.setTabArguments(arguments);
    }

    protected abstract IBaseSrpChildPageWidget onCreateChildPageWidget(BaseSrpParamPack pack);

    @Nullable
    public IBaseSrpChildPageWidget getChildPageWidget() {
        return mChildPageWidget;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mChildPageWidget == null) {
            return null;
        }
        // binding makes the page's view and shows its tab's answer (a tab not searched yet searches)
        mChildPageWidget.bindWithData(null);
        View view = mChildPageWidget.getView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /** This page's tab became the pager's current one. */
    public void onTabChanged() {
        if (mChildPageWidget != null) {
            mChildPageWidget.onTabChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChildPageWidget != null) {
            mChildPageWidget.onDestroyChildPage();
        }
    }
}
