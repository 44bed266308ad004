/*
 * Handles an add-to-cart event. After a network check, it reads the item id and quantity from the
 * event's Map parameter. When both are present and the quantity is digits only, it sends the whole
 * map as a module request of type 708 through CartModuleWrapper. onHandleEvent stores the engine
 * and activity in fields, and the inner listener's callbacks read them later, so a request must
 * come from a handled event. On success the listener clears cart query cache when allowed, posts
 * the add-success and back-to-top events, shows a toast, broadcasts a cart refresh and queries the
 * cart again. On error it only shows the returned message.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartModule;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.module.CartModuleWrapper;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.utils.CartRefreshUtils;
import com.alibaba.android.cart.kit.utils.Network;
import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.Map;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Desc: 加入购物车
 */
public class AddBagSubscriber extends AbsCartSubscriber {
    /**
     * Keys expected in the Map passed as the event parameter; the map itself is forwarded to the
     * request unchanged.
     */
    public static final String PARAM_KEY_ITEM_ID = "itemId";
    public static final String PARAM_KEY_SKU_ID = "skuId";
    public static final String PARAM_KEY_QUANTITY = "quantity";
    /**
     * Overwritten on every handled event and read by AddToBagListener when the response arrives.
     */
    private AbsCartEngine mEngine;
    private Activity mContext;

    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        // The network check runs before the parameter is inspected, so an offline event gets the
        // toast and FAILURE even when its parameter is null.
        if (!Network.available(event.getContext())) {
            ACKWidgetFactory.showToast(event.getContext(), R.string.ack_msg_network_error, Toast.LENGTH_SHORT);
            return EventResult.FAILURE;
        }
        // Only a null parameter gives FAILURE here; any other parameter, including a non-Map or
        // one failing validation, reaches the SUCCESS return below.
        if (event.getParam() != null) {
            // 加入购物车
            mEngine = event.getEngine();
            mContext = mEngine.getContext();

            if (event.getParam() instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, String> params = (Map<String, String>) event.getParam();
                String itemId = params.get(PARAM_KEY_ITEM_ID);
                String quantity = params.get(PARAM_KEY_QUANTITY);
                // Example: quantity "2" passes; "", "-1" and "1.5" fail isDigitsOnly, so no
                // request is sent, yet SUCCESS is still returned.
                if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(quantity) && TextUtils.isDigitsOnly(quantity)) {
                    // The listener is given the engine's cart source so its cache clearing and
                    // refresh broadcast target the same cart as the request.
                    CartModuleWrapper moduleWrapper = new CartModuleWrapper(mEngine,
                            708, new AddToBagListener(mEngine.getCartFrom()));
                    moduleWrapper.request(params);
                }
            }
            return EventResult.SUCCESS;
        }
        return EventResult.FAILURE;
    }

    private class AddToBagListener extends AbsCartModule.CartTradeModuleListener {

        public AddToBagListener(CartFrom cartFrom) {
            super(cartFrom);
        }

        @Override
        public void onSuccessBefore(int moduleType, MtopResponse response, BaseOutDo data, Object rawCache) {

        }

        @Override
        public void onSuccessExt(int moduleType, MtopResponse response, BaseOutDo data, Object rawCache, DataProcessResult result) {
            // Cached cart query results are removed only when the engine for this cart source
            // allows it, and before queryCart below runs.
            if (CartEngineForMtop.getInstance(cartFrom).allowClearCache()) {
                CartEngineForMtop.getInstance(cartFrom).removeAllCartQueryCache(mContext.getApplicationContext());
            }
            // The add-success event is posted first, then a back-to-top event built for this
            // engine.
            mEngine.getEventCenter().postEvent(EventDefs.EVENT_BIZ_ADD_BAG_SUCCESS);

            Event showCartEvent;
            showCartEvent = CartEvent.Builder.of(EventDefs.EVENT_BIZ_BACK_TO_LIST_TOP, mEngine).build();
            mEngine.getEventCenter().postEvent(showCartEvent);

            ACKWidgetFactory.showToast(mContext, mContext.getString(R.string.ack_msg_add_bag_success), Toast.LENGTH_SHORT);
            CartRefreshUtils.sendCartRefreshBroadCast(mContext, cartFrom);
            // queryCart(true) runs last, after the toast and the refresh broadcast.
            mEngine.queryCart(true);
        }

        @Override
        public void onErrorExt(int moduleType, MtopResponse response, Object rawCache, CartMessage cartMessage) {
            // Errors and system errors are handled alike, by a toast with the message from
            // cartMessage.
            ACKWidgetFactory.showToast(mContext, cartMessage.getErrorMessage(), Toast.LENGTH_SHORT);
        }

        @Override
        public void onSystemErrorExt(int moduleType, MtopResponse response, Object rawCache, CartMessage cartMessage) {
            ACKWidgetFactory.showToast(mContext, cartMessage.getErrorMessage(), Toast.LENGTH_SHORT);
        }

        /**
         * The cache callbacks and onSuccessBefore are empty, so only the final success or error
         * callbacks change the UI.
         */
        @Override
        public void onCachedBefore(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object o) {

        }

        @Override
        public void onCachedExt(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object o, DataProcessResult dataProcessResult) {

        }
    }
}
