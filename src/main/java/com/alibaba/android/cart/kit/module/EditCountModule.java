/*
 * Sends a quantity change for one cart item and rolls the item back if the request fails. startDR
 * wraps the item in a one-element list, computes the reduceCheckAll flag from its check state,
 * shows the EDIT_COUNT loading state and calls updateCartQuantities with an EditCountListener that
 * keeps the item. Each callback forwards to the module's trade listener, drops the kept item and
 * dismisses the loading state. The two failure callbacks also restore the item's original data
 * first.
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
import com.taobao.wireless.trade.mcart.sdk.co.business.TradeUpdateBagCountListener;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class EditCountModule extends AbsCartModule<ItemComponent> {
    public static final String TAG = "EditCountModule";


    public EditCountModule(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine,
                           CartTradeModuleListener cartTradeModuleListener) {
        super(engine, cartTradeModuleListener);
    }

    @Override
    protected void startDR(ItemComponent itemComponent) {
        // A null item does nothing: no request is sent and no loading is shown.
        if (itemComponent != null) {
            // The SDK call takes a list, so the single item is wrapped in one.
            List<Component> params = new ArrayList<>();
            params.add(itemComponent);
            // True only when the item is checked and the checked count is valid.
            // needAllCheckedComponents then decides the value sent; for example, an unchecked item
            // starts at false.
            boolean reduceCheckAll = itemComponent.isChecked() && mVenusManager.isValidCheckedCount();
            reduceCheckAll = mVenusManager.needAllCheckedComponents(reduceCheckAll);
            // Shown before the request so every callback below can dismiss it.
            showLoading(IACKSwitch.Scene.EDIT_COUNT);
            CartEngineForMtop.getInstance(mEngine.getCartFrom()).updateCartQuantities(CartQueryType.QUERYTYPE_ALL, params, new EditCountListener(mEngine.getCartFrom(),
                    itemComponent), mContext,
                CartGlobal.INSTANCE.getTtid(),
                mEngine.getCartFrom().convert2mtop().getValue(), mEngine.getBizCode(),
                mEngine.getDivisionCode(false),
                reduceCheckAll);
        }
    }


    private class EditCountListener extends TradeUpdateBagCountListener {

        /**
         * The item whose edited count is reverted on failure. It is held per listener, so each
         * request rolls back only its own item.
         */
        private ItemComponent mItemComponent;

        public EditCountListener(CartFrom cartFrom, ItemComponent item) {
            super(cartFrom);
            mItemComponent = item;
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
        public void onErrorExt(int requestType, MtopResponse mtopResponse, Object object, CartMessage msg) {
            // resetOriginData runs before the trade listener is told, so the listener sees the
            // item with its original data already restored.
            if (mItemComponent != null) {
                mItemComponent.resetOriginData();
            }
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onErrorExt(requestType, mtopResponse, object, msg);
            }
            // Cleared after notifying. Any later callback on this same listener would skip the
            // rollback because of the null check above.
            mItemComponent = null;
            if (mtopResponse != null && UserTrackManager.getNetTrackListener(mEngine) != null) {
                UserTrackManager.getNetTrackListener(mEngine).editCountError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
            }
            dismissLoading(IACKSwitch.Scene.EDIT_COUNT);
        }

        @Override
        public void onSystemErrorExt(int requestType, MtopResponse mtopResponse, Object object, CartMessage msg) {
            if (mItemComponent != null) {
                mItemComponent.resetOriginData();
            }
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onSystemErrorExt(requestType, mtopResponse, object, msg);
            }
            mItemComponent = null;
            if (mtopResponse != null && UserTrackManager.getNetTrackListener(mEngine) != null) {
                UserTrackManager.getNetTrackListener(mEngine).editCountError(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
            }
            dismissLoading(IACKSwitch.Scene.EDIT_COUNT);
        }

        @Override
        public void onSuccessExt(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
            if (mCartTradeModuleListener != null) {
                mCartTradeModuleListener.onSuccessExt(requestType, mtopResponse, baseOutDo, obj, null);
            }
            mItemComponent = null;
            dismissLoading(IACKSwitch.Scene.EDIT_COUNT);
        }
    }

}
