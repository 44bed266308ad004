/*
 * Base of the pull-to-refresh header and footer views. Starting a refresh registers this view's
 * hook with the root view. At completion the hook either resumes at once or waits while the
 * subclass shows a result, and the subclass then calls resume.
 */
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrUIHandlerHook;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新/上拉加载的头尾视图：开始刷新时转动，刷新结束前如有结果文字先显示，显示完再收起
 */
abstract class AbsRefreshView extends FrameLayout {

    protected CoPullToRefreshView rootView;

    /**
     * 刷新结束前运行：需要显示结果就先显示，子类显示完后调 resume() 收起
     */
    protected PtrUIHandlerHook completeHandler = new PtrUIHandlerHook() {
        @Override
        public void run() {
            // performShowResult runs only when needShowResult is true; if it returns false nothing
            // is shown, so resume runs here.
            if (!(needShowResult() && performShowResult())) {
                resume();
            }
        }
    };

    public AbsRefreshView(Context context, CoPullToRefreshView rootView) {
        super(context);
        this.rootView = rootView;
        initView();
    }

    abstract void initView();

    abstract void performRefresh();

    abstract boolean performShowResult();

    abstract void resetView();

    abstract boolean needShowResult();

    public void onRefreshBegin() {
        // 本侧在刷新，结束时由本侧决定是否先显示结果
        rootView.setRefreshCompleteHook(completeHandler);
        performRefresh();
    }

    public void onRefreshComplete() {
    }

    public void onPositionChange(int state, PtrIndicator ptrIndicator) {
    }
}
