/*
 * Deletes cart items at once, without a confirmation dialog, by sending a CartModuleWrapper
 * request of type 702, or of type 707 when a single invalid item is passed. onHandleEvent stores
 * the engine and activity in fields that DeleteListener reads when the response arrives. A single
 * ItemComponent goes through checkItems, which picks the request type and gets the list to delete
 * from CartUIBusiness.getItemDeleteList. A List goes straight to deleteItems as an ordinary
 * delete. On success the query cache may be cleared, a refresh broadcast is sent and the engine is
 * rebuilt; on error a toast may show and the engine is refreshed.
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
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.CartRefreshUtils;
import com.alibaba.android.cart.kit.utils.CartUIBusiness;
import com.alibaba.android.cart.kit.utils.Network;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.List;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class DeleteDirectlySubscriber extends AbsCartSubscriber {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_MESSAGE = "key_message";
    /**
     * Overwritten by each event and read when the DeleteListener callbacks fire.
     */
    private AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;
    private Activity mContext;

    /**
     * A null param gives FAILURE. Any non-null param gives SUCCESS, even when it is neither an
     * ItemComponent nor a List, in which case nothing is deleted.
     */
    @Override
    protected EventResult onHandleEvent(CartEvent cartEvent) {
        if (cartEvent.getParam() != null) {
            mEngine = cartEvent.getEngine();
            mContext = mEngine.getContext();
            if (cartEvent.getParam() instanceof ItemComponent) {
                ItemComponent itemCo = (ItemComponent) cartEvent.getParam();
                checkItems(itemCo);
            } else if (cartEvent.getParam() instanceof List) {
                @SuppressWarnings("unchecked")
                List<ItemComponent> checkedComponents = (List<ItemComponent>) cartEvent.getParam();
                // A list passed directly is always sent with isInvalid false, so it uses type 702
                // even if it holds invalid items.
                deleteItems(mContext, checkedComponents, false);
            }
            return EventResult.SUCCESS;
        } else {
            return EventResult.FAILURE;
        }
    }

    protected void checkItems(ItemComponent itemCo) {
        if (itemCo != null) {
            // isInvalid needs both conditions: the item is invalid or an old Jhs preheat item, and
            // its title is non-null. For example, an invalid item with a null title is still
            // deleted with type 702.
            boolean isInvalidItem = CartUIBusiness.isInvalidItem(itemCo) || CartUIBusiness.isOldJhsPreheatItem(itemCo);
            boolean isInvalid = false;
            if (isInvalidItem && itemCo.getTitle() != null) {
                isInvalid = true;
            }
            List<ItemComponent> itemList = CartUIBusiness.getItemDeleteList(itemCo);
            deleteItems(mContext, itemList, isInvalid);
        }
    }

    protected void deleteItems(final Activity context, final List<ItemComponent> checkedComponents, final boolean isInvalid) {
        // A null or empty list, or a null activity, ends here with no request, no toast and no
        // tracking event.
        if (checkedComponents == null || checkedComponents.size() <= 0 || context == null) {
            return;
        }
        int count = checkedComponents.size();
        if (count == 0) {
            ACKWidgetFactory.showToast(context, R.string.ack_msg_select_none,
                    Toast.LENGTH_SHORT);
            return;
        }

        // module type: 702 deletes items, 707 clears invalid items
        int action = 702;
        if (isInvalid) {
            action = 707;
        }
        // Without network only the error toast is shown; the submit tracking event below is still
        // posted, without the item list.
        if (Network.available(mContext)) {
            CartModuleWrapper cartModuleWrapper = new CartModuleWrapper(mEngine, action, new DeleteListener(mEngine.getCartFrom()));
            cartModuleWrapper.request(checkedComponents);
        } else {
            ACKWidgetFactory.showToast(mContext, R.string.ack_msg_network_error,
                    Toast.LENGTH_SHORT);
        }
        UserTrackEvent event = UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_DELETE_DIALOG_SUBMIT_BUTTON_CLICK).build();
        UserTrackManager.postEvent(event);
    }

    /**
     * Only the success callback and the two error callbacks act; the before-hooks and the
     * cached-data callback are left empty.
     */
    private class DeleteListener extends AbsCartModule.CartTradeModuleListener {

        public DeleteListener(CartFrom cartFrom) {
            super(cartFrom);
        }

        @Override
        public void onSuccessBefore(int requestType, MtopResponse response, BaseOutDo data, Object baseRequest) {
        }

        @Override
        public void onCachedBefore(MtopCacheEvent event, BaseOutDo response, Object baseRequest) {
        }

        @Override
        public void onSystemErrorExt(int requestType, MtopResponse response, Object baseRequest, CartMessage errorMessage) {
            handleError(errorMessage);
        }

        @Override
        public void onCachedExt(MtopCacheEvent event, BaseOutDo data, Object baseRequest, DataProcessResult result) {
        }

        @Override
        public void onErrorExt(int requestType, MtopResponse response, Object baseRequest, CartMessage errorMessage) {
            handleError(errorMessage);
        }

        @Override
        public void onSuccessExt(int requestType, MtopResponse response, BaseOutDo data, Object baseRequest, DataProcessResult result) {
            // Clearing the cache depends on the engine for this cart source, while the refresh
            // broadcast and rebuild(true) run after every success.
            if (CartEngineForMtop.getInstance(cartFrom).allowClearCache()) {
                CartEngineForMtop.getInstance(cartFrom).removeAllCartQueryCache(mContext.getApplicationContext());
            }
            CartRefreshUtils.sendCartRefreshBroadCast(mContext, cartFrom);
            mEngine.rebuild(true);
        }

        /**
         * The toast needs a non-empty error message, but refresh() runs for every error, including
         * a null errorMessage.
         */
        private void handleError(CartMessage errorMessage) {
            if (errorMessage != null && !TextUtils.isEmpty(errorMessage.getErrorMessage())) {
                ACKWidgetFactory.showToast(mContext, errorMessage.getErrorMessage(), Toast.LENGTH_SHORT);
            }
            mEngine.refresh();
        }
    }
}
