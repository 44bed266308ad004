/*
 * Handles an event whose param is an ItemComponent by sending it in a CartModuleWrapper request
 * with action code 704 and an inner listener. onHandleEvent sets the engine and Activity fields,
 * and the listener callbacks read them later. On success the listener sends a cart refresh
 * broadcast for its cart source and refreshes the engine. On either error it toasts any server
 * message, rolls back the CartEngine for that source, then refreshes.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartModule;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.module.CartModuleWrapper;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.utils.CartRefreshUtils;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Updating quantity subscriber.
 */
public class UpdateQuantitySubscriber extends AbsCartSubscriber {
    /**
     * Activity from the engine, used by the listener for the broadcast and for toasts.
     */
    private Activity mContext;
    /**
     * Replaced by every event with a param, so pending listeners use the engine of the most recent
     * event.
     */
    private AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;

    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        EventResult rst;
        // A null param fails; any non-null param other than an ItemComponent would throw at the
        // cast.
        if (event.getParam() != null) {
            mEngine = event.getEngine();
            mContext = mEngine.getContext();
            ItemComponent itemComponent = (ItemComponent) event.getParam();
            updateQuantity(itemComponent);
            // SUCCESS means the request was sent, not that the quantity changed on the server.
            rst = EventResult.SUCCESS;
        } else {
            rst = EventResult.FAILURE;
        }
        return rst;
    }

    /**
     * Modify quantity of goods
     *
     * @param itemComponent the ItemComponent to modify
     */
    private void updateQuantity(ItemComponent itemComponent) {
        // The listener receives the engine's CartFrom at request time; its inherited cartFrom is
        // what the broadcast and the rollback use.
        CartModuleWrapper moduleWrapper = new CartModuleWrapper(mEngine, 704,
                new UpdateQuantityListener(mEngine.getCartFrom()));
        moduleWrapper.request(itemComponent);
    }

    private class UpdateQuantityListener extends AbsCartModule.CartTradeModuleListener {
        public UpdateQuantityListener(CartFrom cartFrom) {
            super(cartFrom);
        }

        @Override
        public void onSystemErrorExt(int action, MtopResponse response, Object sourceData, CartMessage message) {
            handleError(message);
        }

        @Override
        public void onSuccessExt(int action, MtopResponse response, BaseOutDo data, Object sourceData, DataProcessResult result) {
            // Notifies broadcast receivers for this cartFrom first, then refreshes this engine's
            // view.
            CartRefreshUtils.sendCartRefreshBroadCast(mContext, cartFrom);
            mEngine.refresh();
        }

        /**
         * Pre-success and cache callbacks do nothing, so cached data triggers no refresh.
         */
        @Override
        public void onSuccessBefore(int action, MtopResponse response, BaseOutDo data, Object sourceData) {
        }

        @Override
        public void onCachedBefore(MtopCacheEvent event, BaseOutDo data, Object sourceData) {
        }

        @Override
        public void onCachedExt(MtopCacheEvent event, BaseOutDo data, Object sourceData, DataProcessResult result) {
        }

        @Override
        public void onErrorExt(int action, MtopResponse response, Object sourceData, CartMessage message) {
            handleError(message);
        }

        /**
         * Shared by both error callbacks; the toast appears only when the message has non-empty
         * error text.
         */
        private void handleError(CartMessage message) {
            if (message != null && !TextUtils.isEmpty(message.getErrorMessage())) {
                ACKWidgetFactory.showToast(mContext, message.getErrorMessage(), Toast.LENGTH_SHORT);
            }
            // The rollback on the CartEngine for this cartFrom runs before the refresh, so the
            // refresh follows the rolled-back state.
            CartEngine.getInstance(cartFrom).executRollBack();
            mEngine.refresh();
        }
    }
}
