/*
 * Sends a SKU change for one cart item and restores the item's original data if the request fails.
 * startDR stores the item in mCurrentComponent, shows the EDIT_SKU loading state and calls
 * updateCartSKUs with a one-element list and the reduceCheckAll flag. The inner EditSkuListener
 * holds no item of its own. Its failure callbacks call the module's resetOriginData, which acts on
 * mCurrentComponent, and all three callbacks forward to the trade listener and dismiss the loading
 * state.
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
import com.taobao.wireless.trade.mcart.sdk.co.business.TradeUpdateCartSkuListener;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class EditSkuModule extends AbsCartModule<ItemComponent> {

    public static final String TAG = "EditSkuModule";
    /**
     * Set by each startDR call and not cleared here, so it holds the most recently submitted item.
     * A failure callback resets that item, whichever request the callback belongs to.
     */
    private ItemComponent mCurrentComponent;

    public EditSkuModule(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine,
                         CartTradeModuleListener cartTradeModuleListener) {
        super(engine, cartTradeModuleListener);
    }

    @Override
    protected void startDR(ItemComponent itemComponent) {
        // A null item leaves mCurrentComponent unchanged, sends nothing and shows no loading.
        if (itemComponent != null) {
            mCurrentComponent = itemComponent;
            List<Component> componentList = new ArrayList<>();
            componentList.add(mCurrentComponent);
            // True only when the item is checked and the checked count is valid;
            // needAllCheckedComponents gives the final value.
            boolean reduceCheckAll = mCurrentComponent.isChecked() && mVenusManager.isValidCheckedCount();
            reduceCheckAll = mVenusManager.needAllCheckedComponents(reduceCheckAll);
            showLoading(IACKSwitch.Scene.EDIT_SKU);
            // The SKU update goes against the full cart query type, with source, biz code and
            // division code taken from the engine.
            CartEngineForMtop.getInstance(mEngine.getCartFrom()).updateCartSKUs(CartQueryType.QUERYTYPE_ALL, componentList, new EditSkuListener(mEngine.getCartFrom()), mContext,
                CartGlobal.INSTANCE.getTtid(), mEngine.getCartFrom().convert2mtop().getValue(),
                mEngine.getBizCode(), mEngine.getDivisionCode(false),
                reduceCheckAll);
        }
    }

    private class EditSkuListener extends TradeUpdateCartSkuListener {

        public EditSkuListener(CartFrom cartFrom) {
            super(cartFrom);
        }

        @Override
        public void refreshFooterComponentInfo() {
            CartLogProfiler.e(TAG, "refreshFooterComponentInfo");
            // When mVenusManager supports it, shop and check-all states are recomputed in place of
            // the SDK's default footer refresh.
            if (mVenusManager.support()) {
                ComponentBizUtil.refreshAllShopAndCheckAllComponentCheckStatus(mEngine.getCartFrom());
            } else {
                super.refreshFooterComponentInfo();
            }
        }

        @Override
        public void onErrorExt(int requestType, MtopResponse mtopResponse, Object responseObj, CartMessage message) {
            // Original data is restored before the trade listener is told, so the listener sees
            // the reverted item.
            resetOriginData();
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onErrorExt(requestType, mtopResponse, responseObj, message);
            }
            if (mtopResponse != null && UserTrackManager.getNetTrackListener(mEngine) != null) {
                UserTrackManager.getNetTrackListener(mEngine).editSkuError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
            }
            dismissLoading(IACKSwitch.Scene.EDIT_SKU);
        }

        @Override
        public void onSystemErrorExt(int requestType, MtopResponse mtopResponse, Object responseObj, CartMessage message) {
            // Same rollback, notification and editSkuError tracking as onErrorExt, for
            // system-level failures.
            resetOriginData();
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onSystemErrorExt(requestType, mtopResponse, responseObj, message);
            }
            if (mtopResponse != null && UserTrackManager.getNetTrackListener(mEngine) != null) {
                UserTrackManager.getNetTrackListener(mEngine).editSkuError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
            }
            dismissLoading(IACKSwitch.Scene.EDIT_SKU);
        }

        @Override
        public void onSuccessExt(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onSuccessExt(requestType, mtopResponse, baseOutDo, obj, null);
            }
            dismissLoading(IACKSwitch.Scene.EDIT_SKU);
        }
    }


    /**
     * Does nothing until startDR has stored an item.
     */
    private void resetOriginData() {
        if (mCurrentComponent != null) {
            mCurrentComponent.resetOriginData();
        }
    }
}
