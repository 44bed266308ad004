/*
 * Sends a batch delete of cart components to the cart service and routes the reply back to the UI
 * and the module's trade listener. startDR drops null or empty input, works out a reduceCheckAll
 * flag, shows the DELETE_ITEMS loading state and calls deleteCarts with an inner
 * DeleteItemListener. Each of that listener's success, business-error and system-error callbacks
 * forwards to the trade listener and then dismisses the same loading state, so a request that
 * starts loading ends it once any callback arrives.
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
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.business.TradeBatchDelBagListener;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 删除接口的Module
 */
public class DeleteItemModule extends AbsCartModule<List<Component>> {
    /**
     * Tag for the log call made when the footer is refreshed.
     */
    public static final String TAG = "DeleteItemModule";

    public DeleteItemModule(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine, CartTradeModuleListener cartTradeModuleListener) {
        super(engine, cartTradeModuleListener);
    }

    @Override
    protected void startDR(List<Component> components) {
        // Null or empty lists return before showLoading, so no request is sent and no loading
        // appears.
        if (components == null || components.size() == 0) {
            return;
        }
        boolean reduceCheckAll = false;
        // With exactly one component, the flag starts true only when that item is checked and
        // mVenusManager reports a valid checked count. For example, a checked item with a valid
        // count gives true before needAllCheckedComponents decides the final value. The single
        // element must be an ItemComponent, or the cast throws ClassCastException.
        if (components.size() == 1) {
            ItemComponent itemComponent = (ItemComponent) components.get(0);
            boolean isCheckedItem = itemComponent.isChecked();
            reduceCheckAll = isCheckedItem && mVenusManager.isValidCheckedCount();
            reduceCheckAll = mVenusManager.needAllCheckedComponents(reduceCheckAll);
        } else {
            // With two or more components the starting value is always false, so
            // needAllCheckedComponents alone decides the flag.
            reduceCheckAll = mVenusManager.needAllCheckedComponents(reduceCheckAll);
        }
        // Loading is shown before the request so that whichever callback arrives can dismiss it.
        showLoading(IACKSwitch.Scene.DELETE_ITEMS);
        // Deletes against the full cart query type. The cart source, biz code and division code
        // come from the engine, and the source is also sent in its mtop form.
        CartEngineForMtop.getInstance(mEngine.getCartFrom()).deleteCarts(CartQueryType.QUERYTYPE_ALL, components, new DeleteItemListener(mEngine.getCartFrom()), mContext,
            CartGlobal.INSTANCE.getTtid(),
            mEngine.getCartFrom().convert2mtop().getValue(),
            mEngine.getBizCode(),
            mEngine.getDivisionCode(false),
            reduceCheckAll);
    }

    /**
     * Built with the engine's cart source; its callbacks act on this module's engine, trade
     * listener and loading state.
     */
    private class DeleteItemListener extends TradeBatchDelBagListener {

        public DeleteItemListener(CartFrom cartFrom) {
            super(cartFrom);
        }

        @Override
        public void refreshFooterComponentInfo() {
            CartLogProfiler.e(TAG, "refreshFooterComponentInfo");
            if (mVenusManager.support()) {
                ComponentBizUtil.refreshAllShopAndCheckAllComponentCheckStatus(mEngine.getCartFrom());
            } else {
                super.refreshFooterComponentInfo();
            }
        }

        @Override
        public void onErrorExt(int requestType, MtopResponse mtopResponse, Object responseObj, CartMessage msg) {
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onErrorExt(requestType, mtopResponse, responseObj, msg);
            }
            if (mtopResponse != null && UserTrackManager.getNetTrackListener(mEngine) != null) {
                UserTrackManager.getNetTrackListener(mEngine).deleteItemError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
            }
            dismissLoading(IACKSwitch.Scene.DELETE_ITEMS);
        }

        @Override
        public void onSystemErrorExt(int requestType, MtopResponse mtopResponse, Object responseObj, CartMessage msg) {
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onSystemErrorExt(requestType, mtopResponse, responseObj, msg);
            }
            if (mtopResponse != null && UserTrackManager.getNetTrackListener(mEngine) != null) {
                UserTrackManager.getNetTrackListener(mEngine).deleteItemError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
            }
            dismissLoading(IACKSwitch.Scene.DELETE_ITEMS);
        }

        @Override
        public void onSuccessExt(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onSuccessExt(requestType, mtopResponse, baseOutDo, obj, null);
            }
            dismissLoading(IACKSwitch.Scene.DELETE_ITEMS);
        }
    }

}
