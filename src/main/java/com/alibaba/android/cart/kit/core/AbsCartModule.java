/*
 * Base for cart sub-modules that start a data request. The constructor pulls the context,
 * EventCenter and VenusManager from the engine, and prepare hands an optional parameter to the
 * subclass's startDR. showLoading and dismissLoading are gated per scene by ACKSwitch and share
 * one progress dialog that is created lazily. The nested listener classes adapt trade query
 * callbacks for modules.
 */
package com.alibaba.android.cart.kit.core;

import android.content.Context;

import com.alibaba.android.cart.kit.protocol.trigger.ACKSwitch;
import com.alibaba.android.cart.kit.protocol.trigger.IACKSwitch;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.protocol.widget.IACKProgressDialog;
import com.alibaba.android.cart.kit.venus.VenusManager;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.co.business.TradeQueryBagListListener;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 购物车子模块基类
 *
 * @param <PARAM_TYPE>
 */
public abstract class AbsCartModule<PARAM_TYPE> {

    /**
     * Must be non-null, because the constructor dereferences it straight away.
     */
    protected AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;

    protected Context mContext;

    protected CartTradeModuleListener mCartTradeModuleListener;

    protected VenusManager mVenusManager;

    protected EventCenter mEventCenter;

    /**
     * Stays null until showLoading first runs for an enabled scene, and is reused after that.
     */
    protected IACKProgressDialog mProgressDialog;

    public AbsCartModule(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine,
                         CartTradeModuleListener cartTradeModuleListener) {
        mEngine = engine;
        mEventCenter = mEngine.getService(EventCenter.class);
        mContext = mEngine.getContext();
        mVenusManager = mEngine.getService(VenusManager.class);
        mCartTradeModuleListener = cartTradeModuleListener;
    }

    public void prepare() {
        // Passes null, so startDR implementations must accept a null parameter.
        prepare(null);
    }

    public void prepare(PARAM_TYPE param) {
        startDR(param);
    }

    protected abstract void startDR(PARAM_TYPE param);

    protected final void showLoading(IACKSwitch.Scene scene) {
        if (ACKSwitch.isShowLoading(scene)){
            if (mProgressDialog == null) {
                // The factory result is checked again below in case it yields no dialog.
                mProgressDialog = ACKWidgetFactory.newProgressDialog(mContext);
            }

            if (null != mProgressDialog) {
                mProgressDialog.show();
            }
        }
    }

    protected final void dismissLoading(IACKSwitch.Scene scene) {
        // Dismisses only when this scene's switch is on. A dialog shown under another scene stays
        // up if this scene's switch is off.
        if (ACKSwitch.isShowLoading(scene) && (null != mProgressDialog)) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 可拓展的模块，留坑位
     *
     * @param listener
     */
    public void setCartTradeModuleListener(CartTradeModuleListener listener) {
        // Replaces the listener given to the constructor.
        mCartTradeModuleListener = listener;
    }

    /*模块的回调*/
    public static abstract class CartTradeModuleListener extends TradeQueryBagListListener {
        public CartTradeModuleListener(CartFrom from) {
            super(from);
        }

        @Override
        public abstract void onSystemErrorExt(int requestType, MtopResponse response, Object dataObject, CartMessage cmsg);
    }

    /**
     * Gives empty bodies for all six callbacks, so subclasses override only the ones they need.
     */
    public static class SimpleTradeModuleListener extends CartTradeModuleListener {

        public  SimpleTradeModuleListener(CartFrom from) {
            super(from);
        }

        @Override
        public void onErrorExt(int requestType, MtopResponse response, Object dataObject, CartMessage cmsg) {

        }

        @Override
        public void onSystemErrorExt(int requestType, MtopResponse response, Object dataObject, CartMessage cmsg) {

        }

        @Override
        public void onSuccessExt(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object dataObject, DataProcessResult dataProcessResult) {

        }

        @Override
        public void onSuccessBefore(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object dataObject) {

        }

        @Override
        public void onCachedBefore(MtopCacheEvent event, BaseOutDo remoteOutDo, Object dataObject) {

        }

        @Override
        public void onCachedExt(MtopCacheEvent event, BaseOutDo baseOutDo, Object dataObject, DataProcessResult dataProcessResult) {

        }
    }


}
