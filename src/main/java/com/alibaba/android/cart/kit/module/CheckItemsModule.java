/*
 * Sends the cart item-check request for a list of components, holding a loading view under the
 * check-items scene, and relays the result to the module's listener. CheckItemsListener closes the
 * loading view on every Ext outcome. On errors it also reports the server code and message to the
 * engine's net-track listener when one exists, then shows a calculation-error footer and rebuilds
 * the cart. CheckItemsAyncModule extends this class, replacing startDR and reusing this listener.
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
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartQueryType;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ComponentBizUtil;
import com.taobao.wireless.trade.mcart.sdk.co.business.TradeCheckCartItemListener;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class CheckItemsModule extends AbsCartModule<List<Component>> {
    public static final String TAG = "CheckItemsModule";

    public CheckItemsModule(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine, CartTradeModuleListener cartTradeModuleListener) {
        super(engine, cartTradeModuleListener);
    }

    @Override
    protected void startDR(List<Component> param) {
        // Shown before sending; each of the three Ext callbacks dismisses it for the same scene.
        showLoading(IACKSwitch.Scene.CHECK_ITEMS);
        // A new listener per request, so no listener state carries from one call to the next.
        CartEngineForMtop.getInstance(mEngine.getCartFrom()).checkCartItems(CartQueryType.QUERYTYPE_ALL, param, new CheckItemsListener(mEngine.getCartFrom()), mContext, CartGlobal.INSTANCE.getTtid(), mEngine.getCartFrom().convert2mtop().getValue(), mEngine.getBizCode(), mEngine.getDivisionCode(false), true);
    }

    /**
     * Protected so the async subclass can reach it as well. The footer is changed first, then the
     * whole cart is rebuilt so it is drawn.
     */
    protected void showDiscountCalcError() {
        CartLogProfiler.e(TAG, "showDiscountCalcError");
        ComponentBizUtil.showDynamicCalcErrorFooter(mEngine.getCartFrom());
        //整个购物车重新刷新
        mEngine.rebuild(4, true);
    }

    protected class CheckItemsListener extends TradeCheckCartItemListener {

        public CheckItemsListener(CartFrom cartFrom) {
            super(cartFrom);
        }

        @Override
        public void refreshFooterComponentInfo() {
            CartLogProfiler.e(CheckItemsModule.TAG, "refreshFooterComponentInfo");
            // With venus support, the checked state of shops and the select-all component is
            // recomputed; otherwise the base footer refresh runs.
            if (mVenusManager.support()) {//全选组件
                ComponentBizUtil.refreshAllShopAndCheckAllComponentCheckStatus(cartFrom);
            } else {//footer组件
                super.refreshFooterComponentInfo();
            }
        }

        @Override
        public void onErrorExt(int requestType, MtopResponse response, Object objects, CartMessage errorMessage) {
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onErrorExt(requestType, response, objects, errorMessage);
            }
            // Tracking needs a non-null response for its code and message; the error footer and
            // dismiss still run without it.
            if (response != null && UserTrackManager.getNetTrackListener(mEngine) != null) {
                UserTrackManager.getNetTrackListener(mEngine).checkItemsError(response.getRetCode(), response.getRetMsg());
            }
            // Both error paths end the same way: the error footer is shown, then the loading view
            // is closed.
            showDiscountCalcError();
            dismissLoading(IACKSwitch.Scene.CHECK_ITEMS);
        }

        @Override
        public void onSystemErrorExt(int requestType, MtopResponse response, Object objects, CartMessage errorMessage) {
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onSystemErrorExt(requestType, response, objects, errorMessage);
            }
            if (response != null && UserTrackManager.getNetTrackListener(mEngine) != null) {
                UserTrackManager.getNetTrackListener(mEngine).checkItemsError(response.getRetCode(), response.getRetMsg());
            }
            showDiscountCalcError();
            dismissLoading(IACKSwitch.Scene.CHECK_ITEMS);
        }

        @Override
        public void onSuccessExt(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object objects) {
            if (mCartTradeModuleListener != null) {
                // Passes null as the fifth argument, since the success callback carries no
                // CartMessage.
                mCartTradeModuleListener.onSuccessExt(requestType, response, baseOutDo, objects, null);
            }
            if (UserTrackManager.getNetTrackListener(mEngine) != null) {
                AbsCartEngine engine = mEngine;
            }
            dismissLoading(IACKSwitch.Scene.CHECK_ITEMS);
        }
    }
}
