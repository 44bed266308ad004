/*
 * Sends the chosen components to CartEngineForMtop's favourites call for the engine's cart source.
 * startDR shows the ADD_FAVORITE loading indicator and starts the request. The inner Listener
 * forwards success, business error or system error to the module's trade listener, if one exists,
 * and then hides the indicator.
 */
package com.alibaba.android.cart.kit.module;

import com.alibaba.android.cart.kit.CartGlobal;
import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartModule;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.protocol.trigger.IACKSwitch;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

import com.taobao.wireless.trade.mcart.sdk.co.business.AbstractCartRemoteBaseListener;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 移入收藏夹的Module：把商品收藏，并从购物车移除
 */
public class AddFavoriteModule extends AbsCartModule<List<Component>> {

    public AddFavoriteModule(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine,
                CartTradeModuleListener cartTradeModuleListener) {
        super(engine, cartTradeModuleListener);
    }

    @Override
    protected void startDR(List<Component> param) {
        // 空列表不发请求
        if (param == null || param.isEmpty()) {
            return;
        }
        // The indicator is shown only after the input check, so a call with nothing to send leaves
        // the UI untouched.
        showLoading(IACKSwitch.Scene.ADD_FAVORITE);
        // Besides the components and callback, the request carries the global ttid, the cart
        // source converted to its mtop value, the biz code, and the division code fetched with
        // false as its argument.
        CartEngineForMtop.getInstance(mEngine.getCartFrom()).addFavorites(param, new Listener(mEngine.getCartFrom()),
                mContext, CartGlobal.INSTANCE.getTtid(), mEngine.getCartFrom().convert2mtop().getValue(),
                mEngine.getBizCode(), mEngine.getDivisionCode(false));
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
            dismissLoading(IACKSwitch.Scene.ADD_FAVORITE);
        }

        @Override
        public void onErrorExt(int requestType, MtopResponse response, Object requestContext, CartMessage cartMessage) {
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onErrorExt(requestType, response, requestContext, cartMessage);
            }
            dismissLoading(IACKSwitch.Scene.ADD_FAVORITE);
        }

        @Override
        public void onSystemErrorExt(int requestType, MtopResponse response, Object requestContext, CartMessage cartMessage) {
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onSystemErrorExt(requestType, response, requestContext, cartMessage);
            }
            dismissLoading(IACKSwitch.Scene.ADD_FAVORITE);
        }
    }
}
