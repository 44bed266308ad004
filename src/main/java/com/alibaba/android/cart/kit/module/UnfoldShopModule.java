/*
 * Expands a folded shop in the cart: startDR puts the FoldingBarComponent into a one-element list,
 * shows the UNFOLD_SHOP loading scene and has the CartEngineForMtop for this cart origin send the
 * request with a new listener. Every listener callback forwards to mCartTradeModuleListener when
 * it is set and then dismisses the same loading scene, so loading is closed on success, business
 * error and system error alike.
 */
package com.alibaba.android.cart.kit.module;

import com.alibaba.android.cart.kit.CartGlobal;
import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartModule;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.protocol.trigger.IACKSwitch;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.FoldingBarComponent;
import com.taobao.wireless.trade.mcart.sdk.co.business.TradeUnfoldShopListener;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 展开店铺模块.
 */
public class UnfoldShopModule extends AbsCartModule<FoldingBarComponent> {
    public static final String TAG = "UnfoldShopModule";

    public UnfoldShopModule(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine,
                            CartTradeModuleListener cartTradeModuleListener) {
        super(engine, cartTradeModuleListener);
    }

    /**
     * Loading is shown before sending so any callback can close it. Unlike the first-page cart
     * query, getDivisionCode and needAllCheckedComponents are both called with false here.
     */
    @Override
    protected void startDR(FoldingBarComponent foldingBarComponent) {
        List<Component> components = new ArrayList<>();
        components.add(foldingBarComponent);

        showLoading(IACKSwitch.Scene.UNFOLD_SHOP);
        // 交由 CartEngineForMtop 发起展开店铺请求
        CartEngineForMtop.getInstance(mEngine.getCartFrom())
                .unfoldShop(components,
                        new UnfoldShopModuleTradeUnfoldShopListener(mEngine.getCartFrom()),
                        mContext,
                        CartGlobal.INSTANCE.getTtid(),
                        mEngine.getCartFrom().convert2mtop().getValue(),
                        mEngine.getBizCode(),
                        mEngine.getDivisionCode(false),
                        mVenusManager.needAllCheckedComponents(false));
    }


    /**
     * TradeUnfoldShopListener
     * 异步通知
     */
    private class UnfoldShopModuleTradeUnfoldShopListener extends TradeUnfoldShopListener {

        public UnfoldShopModuleTradeUnfoldShopListener(CartFrom cartFrom) {
            super(cartFrom);
        }

        /**
         * No DataProcessResult comes with this request, so null is passed on to the module
         * listener; the loading scene is dismissed only after that listener has run.
         */
        @Override
        public void onSuccessExt(int requestType, MtopResponse response, BaseOutDo
                mtopBaseOutDo, Object requestContext) {
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onSuccessExt(requestType, response, mtopBaseOutDo, requestContext, null);
            }

            dismissLoading(IACKSwitch.Scene.UNFOLD_SHOP);
        }

        /**
         * Error tracking needs a response and is skipped when it is null, but the module listener
         * is still told and loading is still dismissed.
         */
        @Override
        public void onErrorExt(int requestType, MtopResponse response, Object requestContext,
                               CartMessage cartMessage) {
            if (response != null) {
                if ((UserTrackManager.getNetTrackListener(mEngine)) != null) {
                    UserTrackManager.getNetTrackListener(mEngine).unfoldShopBarError(response.getRetCode(), response.getRetMsg());
                }
            }
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onErrorExt(requestType, response, requestContext, cartMessage);
            }

            dismissLoading(IACKSwitch.Scene.UNFOLD_SHOP);
        }

        /**
         * Same steps as onErrorExt, but forwarded as onSystemErrorExt so the module listener can
         * tell the two kinds of failure apart.
         */
        @Override
        public void onSystemErrorExt(int requestType, MtopResponse response, Object requestContext,
                                     CartMessage cartMessage) {
            if (response != null) {
                if ((UserTrackManager.getNetTrackListener(mEngine)) != null) {
                    UserTrackManager.getNetTrackListener(mEngine).unfoldShopBarError(response.getRetCode(), response.getRetMsg());
                }
            }
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onSystemErrorExt(requestType, response, requestContext, cartMessage);
            }

            dismissLoading(IACKSwitch.Scene.UNFOLD_SHOP);
        }
    }
}
