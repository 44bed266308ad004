/*
 * Holds one payment transaction: its business id, the pid of the calling process, the caller's
 * external info and an optional activity adapter. Callbacks are not stored here but looked up in
 * TradeManager by calling pid on each call. exit() wakes every thread waiting on the PayResult
 * object passed in at construction.
 */
package com.alipay.android.app.base.trade;

import com.alipay.android.app.IAlipayCallback;
import com.alipay.android.app.IRemoteCallback;
import com.alipay.android.app.base.pay.IActivityAdapter;
import com.alipay.android.app.base.pay.PayEntrance;
import com.alipay.android.app.ui.quickpay.window.MiniActivityAdapter;

public class Trade {

    private int mBizId;

    private int mCallingPid;

    //别人传过来的externalinfo
    private String mExternalInfo;

    private IActivityAdapter mAdapter;

    //阻塞
    private PayEntrance.PayResult mPayResult;

    public Trade(int bizId, int callingPid, String externalInfo, PayEntrance.PayResult payResult) {
        mBizId = bizId;
        mCallingPid = callingPid;
        mExternalInfo = externalInfo;
        mPayResult = payResult;
    }

    /**
     * Returns null when no remote callback is registered for this trade's calling pid.
     */
    public IRemoteCallback getRemoteCallback() {
        return TradeManager.getInstance().getRemoteCallbackByCallingPid(mCallingPid);
    }

    public IAlipayCallback getAlipayCallback() {
        return TradeManager.getInstance().getAlipayCallbackByCallingPid(mCallingPid);
    }

    public int getBizId() {
        return mBizId;
    }

    public int getCallingPid() {
        return mCallingPid;
    }

    public String getExternalInfo() {
        return mExternalInfo;
    }

    /**
     * Does nothing when no PayResult was given; otherwise it takes the PayResult's monitor, which
     * notifyAll requires, and wakes every thread waiting on it.
     */
    public void exit() {
        if (mPayResult != null) {
            synchronized (mPayResult) {
                mPayResult.notifyAll();
            }
        }
    }

    public PayEntrance.PayResult getPayResult() {
        return mPayResult;
    }

    /**
     * While no adapter is set, each call builds a new MiniActivityAdapter, so the default instance
     * is not kept between calls.
     */
    public IActivityAdapter getAdapter() {
        // 未设置时使用默认的MiniActivityAdapter
        return mAdapter == null ? new MiniActivityAdapter() : mAdapter;
    }

    public void setAdapter(IActivityAdapter activityAdapter) {
        mAdapter = activityAdapter;
    }
}
