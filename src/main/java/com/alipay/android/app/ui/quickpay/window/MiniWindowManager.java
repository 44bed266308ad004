/*
 * Immutable holder for one trade's biz id, trade number and source id, all fixed at construction;
 * AbstractUIForm reads the biz id when it posts a submit.
 */
package com.alipay.android.app.ui.quickpay.window;

/**
 * 一笔交易的快捷支付窗口管理者，按交易模式存于TradeUiManager：交易的业务id、交易号和来源
 */
public class MiniWindowManager {
    private final int mBizId;
    private final String mTradeNo;
    private final String mSourceId;

    public MiniWindowManager(int bizId, String tradeNo, String sourceId) {
        mBizId = bizId;
        mTradeNo = tradeNo;
        mSourceId = sourceId;
    }

    public int getBizId() {
        return mBizId;
    }

    public String getTradeNo() {
        return mTradeNo;
    }

    /**
     * 发起支付的来源（如钱包中的应用id）
     */
    public String getSourceId() {
        return mSourceId;
    }
}
