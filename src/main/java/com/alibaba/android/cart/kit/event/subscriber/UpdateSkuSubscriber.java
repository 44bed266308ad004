/*
 * Handles an SKU change: it reads item and SKU ids from a Map param and takes the pending
 * ItemComponent out of the engine's IStorage. If the item ids match and the SKU differs, it sets
 * the new SKU and sends a CartModuleWrapper request with action code 706, then posts a tracking
 * event for the stored edit mode on a Handler. The listener calls its superclass first in each
 * callback. Success sends a refresh broadcast and rebuilds; errors toast, roll back the CartEngine
 * and rebuild. mEngine and mContext are set at the top of onHandleEvent and shared with the
 * listener.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartModule;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IStorage;
import com.alibaba.android.cart.kit.module.CartModuleWrapper;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.CartRefreshUtils;
import com.alibaba.android.cart.kit.utils.Network;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class UpdateSkuSubscriber extends AbsCartSubscriber {
    /**
     * Keys the event's Map param must use for the item id and the SKU id.
     */
    public static final String PARAM_KEY_ITEM_ID = "item_id";
    public static final String PARAM_KEY_SKU_ID = "sku_id";
    private Context mContext;
    private AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;

    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        // Assigned before any check, so even a failing event replaces the engine and context that
        // a listener from an earlier request reads.
        mEngine = event.getEngine();
        mContext = event.getContext();
        EventResult result;
        if (!Network.available(mContext)) {
            ACKWidgetFactory.showToast(event.getContext(), R.string.ack_msg_network_error,
                    Toast.LENGTH_SHORT);
            result = EventResult.FAILURE;
        } else if (event.getParam() instanceof Map) {
            Map<String, String> param = (Map<String, String>) event.getParam();
            final String itemId = param.get(PARAM_KEY_ITEM_ID);
            String skuId = param.get(PARAM_KEY_SKU_ID);
            // A missing or empty SKU id becomes "0", so skuId is never null in the comparison
            // below.
            if (TextUtils.isEmpty(skuId)) skuId = "0";
            if (!TextUtils.isEmpty(itemId)) {
                final IStorage storage = mEngine.getService(IStorage.class);
                // remove() takes the component out of storage, so it is gone even if a check below
                // fails; without an IStorage service the event fails.
                final ItemComponent itemComponent = storage != null ? (ItemComponent) storage.remove("current_item_component") : null;
                // Item ids are compared ignoring case; a mismatch falls through to FAILURE.
                if (itemComponent != null && itemId.equalsIgnoreCase(itemComponent.getItemId())) {
                    // lastSkuId is null when the component has no SKU, so any skuId, including
                    // "0", then counts as different.
                    final String lastSkuId = itemComponent != null && itemComponent.getSku() != null ? itemComponent.getSku().getSkuId() : null;
                    // An equal SKU (ignoring case) means there is nothing to change, so no request
                    // is sent and the result is FAILURE.
                    if (!skuId.equalsIgnoreCase(lastSkuId)) {
                        itemComponent.setSkuId(skuId);
                        CartModuleWrapper moduleWrapper = new CartModuleWrapper(event.getEngine(), 706,
                                new UpdateSkuListener(event.getEngine().getCartFrom()));
                        moduleWrapper.request(itemComponent);

                        // new Handler() uses the current thread's Looper, so tracking runs after
                        // this method returns; storage is non-null here because itemComponent came
                        // from it.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The edit mode is taken out of storage here; any value other than
                                // EDIT or EDIT_ALL, including null, posts no tracking event.
                                EditMode editMode = (EditMode) storage.remove("current_item_component_editmode");
                                if (editMode == EditMode.EDIT) {
                                    UserTrackManager.postEvent(
                                            UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GOODS_EDIT_STATUS_SKU_EDIT)
                                                    .putParam(itemComponent).build());
                                } else if (editMode == EditMode.EDIT_ALL) {
                                    UserTrackManager.postEvent(
                                            UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GOODS_EDIT_ALL_STATUS_SKU_EDIT)
                                                    .putParam(itemComponent).build());
                                }
                            }
                        });
                        // The only SUCCESS path; every other branch returns FAILURE.
                        return EventResult.SUCCESS;
                    }
                }
            }
            result = EventResult.FAILURE;
        } else {
            result = EventResult.FAILURE;
        }
        return result;
    }

    private class UpdateSkuListener extends AbsCartModule.SimpleTradeModuleListener {

        public UpdateSkuListener(CartFrom cartFrom) {
            super(cartFrom);
        }

        @Override
        public void onErrorExt(int action, MtopResponse response, Object sourceData, CartMessage message) {
            // The superclass handler runs before the toast, rollback and rebuild.
            super.onErrorExt(action, response, sourceData, message);
            handleError(message);
        }

        @Override
        public void onSystemErrorExt(int action, MtopResponse response, Object sourceData, CartMessage message) {
            super.onSystemErrorExt(action, response, sourceData, message);
            handleError(message);
        }

        @Override
        public void onSuccessExt(int action, MtopResponse response, BaseOutDo data, Object sourceData, DataProcessResult result) {
            super.onSuccessExt(action, response, data, sourceData, result);
            // Broadcasts a cart refresh for this cartFrom, then fully rebuilds rather than
            // refreshes, since the item's SKU changed.
            CartRefreshUtils.sendCartRefreshBroadCast(mContext, cartFrom);
            mEngine.rebuild(true);
        }

        /**
         * Shared by both error callbacks: it toasts non-empty server text, rolls back the
         * CartEngine for the engine's CartFrom, then rebuilds so the view follows the rolled-back
         * state.
         */
        private void handleError(CartMessage message) {
            if (message != null && !TextUtils.isEmpty(message.getErrorMessage())) {
                ACKWidgetFactory.showToast(mContext, message.getErrorMessage(), Toast.LENGTH_SHORT);
            }
            CartEngine.getInstance(mEngine.getCartFrom()).executRollBack();
            mEngine.rebuild(true);
        }
    }
}
