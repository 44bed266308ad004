/*
 * Holds the three tracking listeners: network, page and performance. Each is read through its
 * getter and stays null until set.
 */
package com.alibaba.android.cart.kit.track;

import com.alibaba.android.cart.kit.track.listener.AbsNetTrackListener;
import com.alibaba.android.cart.kit.track.listener.AbsPageTrackListener;
import com.alibaba.android.cart.kit.track.listener.AbsPerformanceTrackListener;

/**
 * 购物车埋点的三类监听（网络、页面、性能），由宿主页面设置；未设置的为空，不埋点
 */
public class UserTrackListener {

    private AbsNetTrackListener mNetTrackListener;
    private AbsPageTrackListener mPageTrackListener;
    private AbsPerformanceTrackListener mPerformanceTrackListener;

    public AbsNetTrackListener getNetTrackListener() {
        return mNetTrackListener;
    }

    /**
     * Setters return this so a host can chain them, for example new
     * UserTrackListener().setNetTrackListener(n).setPageTrackListener(p).
     */
    public UserTrackListener setNetTrackListener(AbsNetTrackListener listener) {
        mNetTrackListener = listener;
        return this;
    }

    public AbsPageTrackListener getPageTrackListener() {
        return mPageTrackListener;
    }

    public UserTrackListener setPageTrackListener(AbsPageTrackListener listener) {
        mPageTrackListener = listener;
        return this;
    }

    public AbsPerformanceTrackListener getPerformanceTrackListener() {
        return mPerformanceTrackListener;
    }

    public UserTrackListener setPerformanceTrackListener(AbsPerformanceTrackListener listener) {
        mPerformanceTrackListener = listener;
        return this;
    }
}
