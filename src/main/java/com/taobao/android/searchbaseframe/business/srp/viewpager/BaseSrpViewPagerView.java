/*
 * Owns the ViewPager that holds the in-page tabs. createView inflates the pager and applies the
 * configured offscreen limit. setupViewPager builds a fresh SearchPagerAdapter from the tab list
 * and binds it, and switchTo jumps between pages. The fragment holder given to setFragmentHolder
 * is passed to each new adapter, so it must be set before setupViewPager.
 */
package com.taobao.android.searchbaseframe.business.srp.viewpager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.business.srp.viewpager.adapter.SearchPagerAdapter;
import com.taobao.android.searchbaseframe.business.srp.viewpager.fragment.IFragmentHolder;
import com.taobao.android.searchbaseframe.business.srp.viewpager.uikit.SearchViewPager;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.datasource.impl.bean.TabBean;
import com.taobao.android.searchbaseframe.widget.AbsView;
import com.taobao.htao.android.R;

import java.util.List;

/**
 * 用于承载页内Tab, 并展示各{@link com.taobao.android.searchbaseframe.business.srp.viewpager.fragment.SearchBaseFragment}
 * <br/>
 * 通过 {@link SearchPagerAdapter} 完成对{@link com.taobao.android.searchbaseframe.business.srp.viewpager.fragment.SearchBaseFragment}生成和管理
 */
public class BaseSrpViewPagerView
    extends AbsView<SearchViewPager, IBaseSrpViewPagerPresenter>
    implements IBaseSrpViewPagerView {

    public static final Creator<Void, BaseSrpViewPagerView> CREATOR = new Creator<Void, BaseSrpViewPagerView>() {
        @Override
        @NonNull
        public BaseSrpViewPagerView create(Void aVoid) {
            return new BaseSrpViewPagerView();
        }
    };

    /**
     * Kept from createView; setupViewPager casts it to FragmentActivity to reach the support
     * fragment manager, so the context passed in must be one.
     */
    private Activity mActivity;

    private SearchViewPager mViewPager;

    private SearchPagerAdapter mPagerAdapter;

    private IFragmentHolder fragmentHolder;

    @Override
    public SearchViewPager createView(Context context, ViewGroup parent) {
        mActivity = (Activity)context;
        // Inflated without attaching to the parent; the returned view is attached by the caller.
        mViewPager = (SearchViewPager)LayoutInflater.from(context).inflate(R.layout.libsf_srp_viewpager, parent, false);

        // 仅在配置了正数时设置预加载页数
        int limit = getCore().config().page().PAGER_OFFSCREEN_LIMIT;
        if (limit > 0) {
            mViewPager.setOffscreenPageLimit(limit);
        }
        return mViewPager;
    }

    @Override
    public SearchViewPager getView() {
        return mViewPager;
    }

    @Override
    public void setupViewPager(List<TabBean> data, BaseSrpParamPack paramPack) {
        // A new adapter is built on every call. Its init removes fragments left by earlier pages
        // before the pager is bound, and the tabs are set only after setAdapter, followed by an
        // explicit notify so the pager sees the new count.
        mPagerAdapter = new SearchPagerAdapter(((FragmentActivity)mActivity).getSupportFragmentManager(), getCore(), fragmentHolder);
        mPagerAdapter.init(paramPack);
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.setTabs(data);
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public SearchPagerAdapter getPagerAdapter() {
        // Null until setupViewPager has run, which is why the presenter checks it.
        return mPagerAdapter;
    }

    @Override
    public void switchTo(int which) {
        // Jumps straight to the page without animation.
        mViewPager.setCurrentItem(which, /** smoothScroll */false);
    }

    @Override
    public void setFragmentHolder(IFragmentHolder fragmentHolder) {
        this.fragmentHolder = fragmentHolder;
    }
}
