package com.taobao.android.cart.core.viewmanager;

import android.app.Activity;

/**
 * 购物车页面中一块 View 的管理器：随页面的 onResume/onPause/destroy 走，refresh 时重绘自己
 */
public class BaseViewManager {

    private final Activity mOwner;
    private final int mLayoutId;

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

    /** 重新绑定当前数据 */
    public void refresh() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
    }
}
