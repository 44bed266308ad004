/*
 * Adds one item to the cart through CartEngineForMtop for the engine's cart source. startDR shows
 * the ADD_BAG loading indicator and starts the request. The inner Listener forwards success,
 * business error or system error to the module's trade listener, if one exists, and then hides the
 * indicator.
 */
package com.alibaba.android.cart.kit.module;

import com.alibaba.android.cart.kit.CartGlobal;
import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartModule;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.protocol.trigger.IACKSwitch;
import com.alibaba.android.cart.kit.event.subscriber.AddBagSubscriber;

import com.taobao.wireless.trade.mcart.sdk.co.business.AbstractCartRemoteBaseListener;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 加入购物车的Module：参数为商品id、SKU id与件数（AddBagSubscriber 的键）
 */
public class AddToBagModule extends AbsCartModule<HashMap<String, String>> {

    public AddToBagModule(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine,
                CartTradeModuleListener cartTradeModuleListener) {
        super(engine, cartTradeModuleListener);
    }

    @Override
    protected void startDR(HashMap<String, String> param) {
        // A null map sends nothing and shows no indicator. An empty map is not caught here.
        if (param == null) {
            return;
        }
        showLoading(IACKSwitch.Scene.ADD_BAG);
        // Reads the item id, SKU id and quantity from the map using AddBagSubscriber's keys. The
        // quantity must parse as a long, so "2" becomes 2L, while a missing or non-numeric value
        // makes Long.parseLong throw NumberFormatException. The fourth argument is passed as null,
        // and the ttid, mtop source value and biz code follow.
        CartEngineForMtop.getInstance(mEngine.getCartFrom()).addBag(param.get(AddBagSubscriber.PARAM_KEY_ITEM_ID),
                param.get(AddBagSubscriber.PARAM_KEY_SKU_ID),
                Long.parseLong(param.get(AddBagSubscriber.PARAM_KEY_QUANTITY)), null,
                new Listener(mEngine.getCartFrom()), mContext, CartGlobal.INSTANCE.getTtid(),
                mEngine.getCartFrom().convert2mtop().getValue(), mEngine.getBizCode());
    }

    /** 结果交给模块的监听，并收起加载提示 */
    private class Listener extends AbstractCartRemoteBaseListener {

        /**
         * As an inner class, its callbacks can reach the module's trade listener and loading
         * methods.
         */
        Listener(CartFrom cartFrom) {
            super(cartFrom);
        }

        @Override
        public void onSuccessExt(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
            if (mCartTradeModuleListener != null) {
                // The fifth argument is null because this module adds no data of its own to the
                // result.
                mCartTradeModuleListener.onSuccessExt(requestType, response, baseOutDo, requestContext, null);
            }
            // Each of the three callbacks dismisses after forwarding, so every outcome hides the
            // indicator shown in startDR.
            dismissLoading(IACKSwitch.Scene.ADD_BAG);
        }

        @Override
        public void onErrorExt(int requestType, MtopResponse response, Object requestContext, CartMessage cartMessage) {
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onErrorExt(requestType, response, requestContext, cartMessage);
            }
            dismissLoading(IACKSwitch.Scene.ADD_BAG);
        }

        @Override
        public void onSystemErrorExt(int requestType, MtopResponse response, Object requestContext, CartMessage cartMessage) {
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onSystemErrorExt(requestType, response, requestContext, cartMessage);
            }
            dismissLoading(IACKSwitch.Scene.ADD_BAG);
        }
    }
}
