/*
 * Builds the header background as a frame that holds an image loaded by URL with a cover view over
 * it, both set to the same height. createView must run before setImageView or getView, because
 * both read fields that it fills.
 */
package com.taobao.search.sf.widgets.header.transitionheader;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.AbsView;
import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.common.util.SearchDensityUtil;

/**
 * Description : 头背景View
 */
public class HeaderBgView extends AbsView<FrameLayout, HeaderBgPresenter> {

    private FrameLayout mFrameLayout;
    private View        mHeaderCoverView;
    private SearchUrlImageView mImageView;

    /**
     * 说明： 创建视图
     */
    @Override
    public FrameLayout createView(Context context, @Nullable ViewGroup parent) {
        mFrameLayout = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.tbsearch_header_bg_wdiget, parent, false);

        mHeaderCoverView = mFrameLayout.findViewById(R.id.tbsearch_header_bg_cover_iv);
        mImageView = (SearchUrlImageView) mFrameLayout.findViewById(R.id.tbsearch_header_bg_iv);

        // Converts 550 rem units to pixels and gives the same height to the cover and the image,
        // so the cover matches the image's height.
        int value = SearchDensityUtil.rem2px(550);
        mHeaderCoverView.getLayoutParams().height = value;
        mImageView.getLayoutParams().height = value;

        return mFrameLayout;
    }

    /**
     * 说明： 此IView 对应的 View
     */
    @Override
    public FrameLayout getView() {
        // Returns null until createView has run.
        return mFrameLayout;
    }

    public void setImageView(String url) {
        mImageView.setImageUrl(url);
    }
}
