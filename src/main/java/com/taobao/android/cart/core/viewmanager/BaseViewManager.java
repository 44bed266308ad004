/*
 * Manages one block of the cart page. The first getWrappedView call inflates the layout into a new
 * FrameLayout and binds the current data. setData stores data and rebinds; before the view exists
 * it only stores it, and that data is bound when the view is created.
 */
package com.taobao.android.cart.core.viewmanager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 购物车页面中一块 View 的管理器：随页面的 onResume/onPause/destroy 走，refresh 时重绘自己
 */
public class BaseViewManager {

    private final Activity mOwner;
    private final int mLayoutId;
    private FrameLayout mWrappedView;
    private View mContentView;
    private Object mData;

    public BaseViewManager(Activity activity, int layoutId) {
        mOwner = activity;
        mLayoutId = layoutId;
    }

    protected Activity getOwner() {
        return mOwner;
    }

    protected int getLayoutId() {
        return mLayoutId;
    }

    /** 包着本块布局的 View，第一次取时生成，可直接加进列表的头部 */
    public View getWrappedView() {
        if (mWrappedView == null) {
            mWrappedView = new FrameLayout(mOwner);
            // Inflating against the frame without attaching lets the frame's layout params apply,
            // and the explicit addView then attaches the view once.
            mContentView = LayoutInflater.from(mOwner).inflate(mLayoutId, mWrappedView, false);
            mWrappedView.addView(mContentView);
            bindData(mContentView, mData);
        }
        return mWrappedView;
    }

    public void setData(Object data) {
        mData = data;
        refresh();
    }

    /** 把数据绑到布局上，交给子类实现 */
    protected void bindData(View contentView, Object data) {
    }

    /** 重新绑定当前数据 */
    public void refresh() {
        if (mContentView != null) {
            bindData(mContentView, mData);
        }
    }

    /**
     * These three lifecycle hooks do nothing here; subclasses override them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
    }
}
