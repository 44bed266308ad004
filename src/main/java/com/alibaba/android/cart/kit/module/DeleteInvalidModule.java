/*
 * Sends the request that deletes invalid cart items for a given component list, holding a loading
 * view under the delete-items scene until a result arrives. Its listener relays each Ext outcome
 * to the module's listener. On errors it reports the server code and message to the net-track
 * listener when present, and it always dismisses the loading view. Unlike item checking, errors
 * leave the footer unchanged. The request's last argument comes from
 * mVenusManager.needAllCheckedComponents(false).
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
import com.taobao.wireless.trade.mcart.sdk.co.business.TradeBatchDelBagListener;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class DeleteInvalidModule extends AbsCartModule<List<Component>> {
    public static final String TAG = "DeleteInvalidModule";

    public DeleteInvalidModule(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine, CartTradeModuleListener cartTradeModuleListener) {
        super(engine, cartTradeModuleListener);
    }

    @Override
    protected void startDR(List<Component> param) {
        // Each Ext callback below ends with the matching dismiss for this same scene.
        showLoading(IACKSwitch.Scene.DELETE_ITEMS);
        // Same query type and engine-derived ids as item checking; only the operation, the
        // listener and the final flag differ.
        CartEngineForMtop.getInstance(mEngine.getCartFrom()).deleteInvalidItemCarts(CartQueryType.QUERYTYPE_ALL, param, new DeleteInvalidListener(mEngine.getCartFrom()), mContext, CartGlobal.INSTANCE.getTtid(), mEngine.getCartFrom().convert2mtop().getValue(), mEngine.getBizCode(), mEngine.getDivisionCode(false), mVenusManager.needAllCheckedComponents(false));
    }

    /**
     * Private and built per request, so each deletion gets its own listener instance.
     */
    private class DeleteInvalidListener extends TradeBatchDelBagListener {

        public DeleteInvalidListener(CartFrom cartFrom) {
            super(cartFrom);
        }

        @Override
        public void refreshFooterComponentInfo() {
            CartLogProfiler.e(DeleteInvalidModule.TAG, "refreshFooterComponentInfo");
            // With venus support, the checked state of shops and the select-all component is
            // recomputed after deletion instead of running the base footer refresh.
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
            // Both error paths call deleteInvalidError only for a non-null response; with a null
            // one, the loading view is still dismissed.
            if (response != null && UserTrackManager.getNetTrackListener(mEngine) != null) {
                UserTrackManager.getNetTrackListener(mEngine).deleteInvalidError(response.getRetCode(), response.getRetMsg());
            }
            dismissLoading(IACKSwitch.Scene.DELETE_ITEMS);
        }

        @Override
        public void onSystemErrorExt(int requestType, MtopResponse response, Object objects, CartMessage errorMessage) {
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onSystemErrorExt(requestType, response, objects, errorMessage);
            }
            if (response != null && UserTrackManager.getNetTrackListener(mEngine) != null) {
                UserTrackManager.getNetTrackListener(mEngine).deleteInvalidError(response.getRetCode(), response.getRetMsg());
            }
            dismissLoading(IACKSwitch.Scene.DELETE_ITEMS);
        }

        @Override
        public void onSuccessExt(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object objects) {
            if (mCartTradeModuleListener != null) {
                // Success is relayed with a null CartMessage and, unlike the error paths, makes no
                // tracking call.
                mCartTradeModuleListener.onSuccessExt(requestType, response, baseOutDo, objects, null);
            }
            dismissLoading(IACKSwitch.Scene.DELETE_ITEMS);
        }
    }
}
