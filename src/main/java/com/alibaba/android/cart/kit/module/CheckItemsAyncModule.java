/*
 * Sends the cart item-check request without a blocking loading view, showing staged in-progress
 * tips while the response is pending. startDR snapshots the footer's Pay object and arms a timer
 * chain on a main-looper Handler. It then sends the request through a fresh
 * AyncCheckItemsListener, which forwards to one long-lived CheckItemsListener. isValidResponse
 * compares the current footer Pay with the snapshot by identity; timers and base result handling
 * act only while they still match, and such a result cancels pending tips. The wrapper keeps one
 * shared instance per engine, so these fields persist between requests.
 */
package com.alibaba.android.cart.kit.module;

import android.os.Handler;

import com.alibaba.android.cart.kit.CartGlobal;
import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartModule;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.protocol.trigger.ACKSwitch;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartQueryType;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartStructure;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ComponentBizUtil;
import com.taobao.wireless.trade.mcart.sdk.co.biz.FooterComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.Pay;
import com.taobao.wireless.trade.mcart.sdk.co.business.TradeCheckCartItemListener;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.protocol.RequestDebug;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class CheckItemsAyncModule extends CheckItemsModule implements Serializable {
    public static final String TAG = "CheckItemsAyncModule";
    /**
     * Created once and reused as the proxy target of every request's listener. As an inner
     * CheckItemsListener, its error callbacks run this module's showDiscountCalcError and
     * dismissLoading.
     */
    private CheckItemsListener mCheckListener;
    /**
     * Listener of the latest request only; startDR detaches the earlier one before replacing it.
     */
    private AyncCheckItemsListener mAyncListener;
    /**
     * Field initializers run after super(engine, listener) returns, so mContext holds whatever
     * that constructor set. All timers run on the main looper, and
     * removeCallbacksAndMessages(null) clears every one of them at once.
     */
    private Handler mHandler = new Handler(mContext.getMainLooper());
    /**
     * Footer Pay captured at the start of the latest request; if no footer is found then, it keeps
     * the previous value.
     */
    private Pay mPay;
    /**
     * Both delays come from ACKSwitch, read once at construction. The first tip is due
     * mLocalCalcTime after startDR, the second about mCalcLoadingTime after it in total.
     */
    private long mCalcLoadingTime;
    private long mLocalCalcTime;

    public CheckItemsAyncModule(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine, AbsCartModule.CartTradeModuleListener listener) {
        super(engine, listener);
        mCheckListener = new CheckItemsListener(mEngine.getCartFrom());
        mCalcLoadingTime = ACKSwitch.getVenusAyncCalcLoadingTime();
        mLocalCalcTime = ACKSwitch.getVenusAyncLocalCalcTime();
    }

    @Override
    protected void startDR(List<Component> param) {
        // Detaching the previous listener turns its late callbacks into no-ops, since every
        // override checks proxyListener first.
        if (mAyncListener != null) {
            mAyncListener.setProxyListener(null);
        }
        mAyncListener = new AyncCheckItemsListener(mEngine.getCartFrom());
        mAyncListener.setProxyListener(mCheckListener);
        FooterComponent footerComponent = getFooterComponent();
        if (footerComponent != null) {
            mPay = footerComponent.getPay();
        }
        //延迟一段时间后显示本地价计算中
        postDelayShowLocalPrice();
        // The timers are armed before the request goes out, so even a fast response can cancel
        // them.
        CartEngineForMtop.getInstance(mEngine.getCartFrom()).checkCartItems(CartQueryType.QUERYTYPE_ALL, param, mAyncListener, mContext, CartGlobal.INSTANCE.getTtid(), mEngine.getCartFrom().convert2mtop().getValue(), mEngine.getBizCode(), mEngine.getDivisionCode(false), true);
    }


    /**
     * Per-request gate in front of mCheckListener. While attached, the Ext callbacks and
     * refreshFooterComponentInfo forward directly, and setRequestDebug reaches the base class. The
     * base onSuccess, onError and onSystemError run only when the Pay snapshot also still matches.
     */
    private class AyncCheckItemsListener extends TradeCheckCartItemListener {

        private TradeCheckCartItemListener proxyListener;

        public AyncCheckItemsListener(CartFrom cartFrom) {
            super(cartFrom);
        }

        void setProxyListener(TradeCheckCartItemListener listener) {
            this.proxyListener = listener;
        }

        @Override
        public void refreshFooterComponentInfo() {
            CartLogProfiler.e(CheckItemsAyncModule.TAG, "refreshFooterComponentInfo");
            if (proxyListener != null) {
                proxyListener.refreshFooterComponentInfo();
            }
        }

        @Override
        public void onSystemError(int requestType, MtopResponse response, Object objects) {
            if (proxyListener != null) {
                if (isValidResponse()) {
                    // A current result has arrived, so pending tip timers are dropped before the
                    // base handling runs; the same happens in onError and onSuccess.
                    mHandler.removeCallbacksAndMessages(null);
                    super.onSystemError(requestType, response, objects);
                }
            }
        }

        @Override
        public void onError(int requestType, MtopResponse response, Object objects) {
            if (proxyListener != null) {
                if (isValidResponse()) {
                    mHandler.removeCallbacksAndMessages(null);
                    super.onError(requestType, response, objects);
                }
            }
        }

        @Override
        public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object objects) {
            if (proxyListener != null) {
                if (isValidResponse()) {
                    mHandler.removeCallbacksAndMessages(null);
                    super.onSuccess(requestType, response, baseOutDo, objects);
                }
            }
        }

        @Override
        public void onErrorExt(int requestType, MtopResponse response, Object objects, CartMessage errorMessage) {
            if (proxyListener != null) {
                proxyListener.onErrorExt(requestType, response, objects, errorMessage);
            }
        }

        @Override
        public void onSystemErrorExt(int requestType, MtopResponse response, Object objects, CartMessage errorMessage) {
            if (proxyListener != null) {
                proxyListener.onSystemErrorExt(requestType, response, objects, errorMessage);
            }
        }

        @Override
        public void onSuccessExt(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object objects) {
            if (proxyListener != null) {
                proxyListener.onSuccessExt(requestType, response, baseOutDo, objects);
            }
        }

        @Override
        public void setRequestDebug(RequestDebug requestDebug) {
            if (proxyListener != null) {
                super.setRequestDebug(requestDebug);
            }
        }
    }


    //延迟mLocalCalcTime后刷新显示本地价计算中
    private void postDelayShowLocalPrice() {
        // Cancels any earlier request's timers so that only one chain is pending.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with mLocalCalcTime 300 and mCalcLoadingTime 1000, the first rebuild
                // runs at about 300 ms and posts the second for 700 ms later, about 1000 ms in
                // all. Each step runs only if the Pay snapshot still matches.
                if (isValidResponse()) {
                    mEngine.rebuild(4, true);
                    postDelayShowCalcTip();
                }

            }
        }, mLocalCalcTime);
        CartLogProfiler.e(TAG, "postDelayShowLocalPrice");
    }


    //全场计算loading tip
    private void postDelayShowCalcTip() {
        //再延迟loadingtime与localtime之差后显示优惠计算中
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If mCalcLoadingTime is not above mLocalCalcTime, the delay is zero or negative,
                // and Handler treats it as zero, so this runs right after the first tip.
                if (isValidResponse()) {
                    // The footer title is set before the full rebuild so that the redrawn footer
                    // shows it.
                    ComponentBizUtil.setFooterDiscountTitle(mEngine.getCartFrom(), "优惠金额计算中...");
                    //整个购物车重新刷新
                    mEngine.rebuild(4, true);
                }

            }
        }, (mCalcLoadingTime - mLocalCalcTime));
        CartLogProfiler.e(TAG, "postDelayShowLocalPrice");
    }


    /**
     * Returns the first non-null footer-list entry whose tag maps to ComponentTag.FOOTER. It
     * returns null when the structure, its footer list or such an entry is missing, and it casts
     * the match to FooterComponent.
     */
    private FooterComponent getFooterComponent() {
        FooterComponent footerComponent = null;
        CartStructure cartStructure = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getCartStructureData();
        if (cartStructure != null && cartStructure.getFooter() != null && cartStructure.getFooter().size() > 0) {
            List<Component> list = cartStructure.getFooter();
            for (Component component : list) {
                if (component != null) {
                    if (ComponentTag.getComponentTagByDesc(component.getTag()) == ComponentTag.FOOTER) {
                        footerComponent = (FooterComponent) component;
                        return footerComponent;
                    }
                }
            }
        }
        return footerComponent;
    }

    //判断返回的请求是否有效
    private boolean isValidResponse() {
        // Identity, not equals: a different Pay object means the footer data was replaced since
        // the request started, so the timer or response is stale. A missing footer is never valid.
        // With a footer whose Pay is null, the check passes only if the snapshot is null too.
        boolean isValid = false;
        FooterComponent footerComponent = getFooterComponent();
        if (footerComponent != null) {
            Pay pay = footerComponent.getPay();
            if (pay == mPay) {
                isValid = true;
            }
        }
        return isValid;
    }

}
