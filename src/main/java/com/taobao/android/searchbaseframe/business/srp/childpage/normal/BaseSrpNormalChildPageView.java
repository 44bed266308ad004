/*
 * Creates the root FrameLayout of a normal child page, choosing a SwipeRefreshFrameLayout unless
 * the page disables all scenes. The presenter checks the root's type with instanceof to decide
 * whether scene layer events and touches go straight to it.
 */
package com.taobao.android.searchbaseframe.business.srp.childpage.normal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.srp.page.uikit.SwipeRefreshFrameLayout;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.widget.AbsView;

public class BaseSrpNormalChildPageView extends AbsView<FrameLayout, IBaseSrpNormalChildPagePresenter> implements IBaseSrpNormalChildPageView {
    public static final Creator<Void, BaseSrpNormalChildPageView> CREATOR = new Creator<Void, BaseSrpNormalChildPageView>() {
        @Override
        @NonNull
        public BaseSrpNormalChildPageView create(Void param) {
            return new BaseSrpNormalChildPageView();
        }
    };

    private FrameLayout mChildPageRootView;

    @Override
    public FrameLayout createView(Context context, ViewGroup viewGroup) {
        // Casts the presenter to BaseSrpNormalChildPagePresenter, so this view works only with
        // that presenter type and its widget model. Only the String "true" disables scenes; a
        // Boolean true still gives the swipe layout.
        final Object disable = ((WidgetModelAdapter) ((BaseSrpNormalChildPagePresenter)getPresenter()).getWidget().getModel()).getPageModel().getPageConfig("disableAllScene");
        if (disable instanceof String && TextUtils.equals((String)disable, "true")) {
            mChildPageRootView = new FrameLayout(context);
        } else {
            mChildPageRootView = new SwipeRefreshFrameLayout(context);
        }
        // The root fills its parent in both width and height.
        mChildPageRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mChildPageRootView;
    }

    @Override
    public FrameLayout getView() {
        return mChildPageRootView;
    }
}
