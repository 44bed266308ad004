/*
 * Sticker picker: a ViewPager holds one page per sticker group, and a horizontal strip of group
 * tabs is kept in sync with it in both directions. The groups come from PasterLoader using the
 * paster config, and the pager adapter and tab list are filled only when they arrive. Taps on a
 * sticker go to the listener passed in through setOnPasterClickListener.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;

import com.taobao.android.pissarro.album.adapter.PasterPagerAdapter;
import com.taobao.android.pissarro.album.adapter.PasterGroupAdapter;
import com.taobao.android.pissarro.album.PasterLoader;
import com.taobao.android.pissarro.album.entities.PasterGroup;
import com.taobao.android.pissarro.PissarroManager;
import com.taobao.htao.android.R;

import java.util.List;

import tb.ModuleInitializer;

public class BottomPasterFragment extends BaseFragment implements ViewPager.OnPageChangeListener, PasterGroupAdapter.OnGroupSelectedListener{

    private View.OnClickListener mOnCloseClickListener;
    private RecyclerView mRecyclerView;
    private PasterGroupAdapter mGroupAdapter;
    private ViewPager mViewPager;
    private PasterPagerAdapter mAdapter;
    private PasterPagerAdapter.OnPasterClickListener mOnPasterClickListener;

    static {
        ModuleInitializer.init(-2142761564);
        ModuleInitializer.init(-1619191764);
        ModuleInitializer.init(-1211724381);
    }

    public BottomPasterFragment() {
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    /**
     * Only stored here; it reaches the pager adapter when the groups finish loading, so a listener
     * set after that point is not passed on.
     */
    public void setOnPasterClickListener(PasterPagerAdapter.OnPasterClickListener listener) {
        mOnPasterClickListener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_paster_fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound at view creation, so the close listener has to be set before that.
        view.findViewById(R.id.close).setOnClickListener(mOnCloseClickListener);
        mViewPager = (ViewPager) view.findViewById(R.id.paster_viewpager);
        mViewPager.addOnPageChangeListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.sticker_group);
        mRecyclerView.setHasFixedSize(true);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mGroupAdapter = new PasterGroupAdapter(getContext());
        mGroupAdapter.setOnGroupSelectedListener(this);
        mRecyclerView.setAdapter(mGroupAdapter);

        // Both adapters receive the same list, so a page index and a tab index refer to the same
        // group.
        PasterLoader.getInstance(getContext()).load(PissarroManager.getInstance().getConfig().getPasterConfig(), new PasterLoader.Callback() {
            @Override
            public void onLoaded(List<PasterGroup> list) {
                // A new pager adapter is built on every load, and the paster listener is attached
                // after it is set on the pager.
                mAdapter = new PasterPagerAdapter(getContext(), list);
                mViewPager.setAdapter(mAdapter);
                mAdapter.setOnPasterClickListener(mOnPasterClickListener);
                mGroupAdapter.setGroups(list);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swiping to a page highlights the matching group tab.
        mGroupAdapter.setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onGroupSelected(int position) {
        // Tapping a tab moves the pager; if the page changes, ViewPager then calls onPageSelected,
        // which sets the tab highlight.
        mViewPager.setCurrentItem(position);
    }
}
