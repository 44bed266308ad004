/*
 * Adds the selected cart items to favourites in one batch. onHandleEvent checks the network,
 * stores the engine and activity in fields, and passes the event parameter as a component list to
 * addToFavourite. addToFavourite scans the list for pre-sale and priority-buy items. A pre-sale
 * item stops the whole batch with a toast. Otherwise priority-buy items need a confirm dialog
 * before doAddFavourites sends module request 703, and a list with neither kind is sent at once.
 * The inner listener reads the same fields: on success it clears cart query cache when allowed,
 * broadcasts a refresh and rebuilds; on error it toasts, rolls the cart engine back and refreshes.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartModule;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartBizUtil;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.module.CartModuleWrapper;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.protocol.widget.IACKAlertDialog;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.CartRefreshUtils;
import com.alibaba.android.cart.kit.utils.Network;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.List;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 批量收藏商品
 */
public class AddFavouriteSubscriber extends AbsCartSubscriber {
    /**
     * Set in onHandleEvent and read by addToFavourite, the dialog callbacks and
     * AddFavoriteListener, so they hold whatever the last handled event supplied.
     */
    private Activity mContext;
    private AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;

    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        if (!Network.available(event.getContext())) {
            ACKWidgetFactory.showToast(event.getContext(), R.string.ack_msg_network_error, Toast.LENGTH_SHORT);
            return EventResult.FAILURE;
        }
        // A null parameter gives FAILURE. Any other parameter is treated as the selected component
        // list, and SUCCESS is returned even when addToFavourite then stops on an empty list or a
        // pre-sale item.
        if (event.getParam() != null) {
            mEngine = event.getEngine();
            mContext = mEngine.getContext();
            @SuppressWarnings("unchecked")
            final List<Component> components = (List<Component>) event.getParam();
            // 收藏宝贝
            addToFavourite(components);
            return EventResult.SUCCESS;
        }
        return EventResult.FAILURE;
    }

    /**
     * 收藏（批量）除了预售商品，其他可以被收藏
     */
    protected void addToFavourite(final List<Component> components) {
        // mContext stays null until onHandleEvent has run, so a call made before that returns
        // without any toast or request.
        if (mContext == null) {
            return;
        }
        // A null or empty list sends no request and shows the "nothing selected" toast instead.
        if (components == null || components.size() == 0) {
            ACKWidgetFactory.showToast(mContext, mContext.getString(R.string.ack_msg_select_none), Toast.LENGTH_SHORT);
            return;
        }
        // Both flags are filled in one pass over the list.
        boolean hasPreference = false;
        boolean hasPreSell = false;
        for (Component component : components) {
            // The scan stops early once both flags are set. Example: for [pre-sale, priority-buy,
            // normal], both are true after the second element, so the third iteration breaks at
            // once.
            if (hasPreference && hasPreSell) {
                break;
            }
            if (CartBizUtil.isPriorityBuyItem(component)) {
                hasPreference = true;
            }
            if (CartBizUtil.isPreSellItem(component)) {
                hasPreSell = true;
            }
        }

        // Pre-sale takes precedence. A list holding both kinds shows only the pre-sale toast, and
        // nothing in it is favourited. The tip text comes from the cart engine and falls back to a
        // local string when empty.
        if (hasPreSell) {
            String preSellFavTips = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getCannotAdd2FavoritesTipsOfPreSell();
            if (TextUtils.isEmpty(preSellFavTips)) {
                preSellFavTips = mContext.getString(R.string.ack_cannot_add_pre_sell_2_favorite);
            }
            ACKWidgetFactory.showToast(mContext, preSellFavTips, Toast.LENGTH_SHORT);
        } else if (hasPreference) {
            String favTitle = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getFavorTipsOfTitlePriorityBuy();
            String favMessage = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getFavorTipsOfContentPriorityBuy();
            if (TextUtils.isEmpty(favTitle)) {
                favTitle = mContext.getString(R.string.ack_move_priority_items_to_favourites_title);
            }
            if (TextUtils.isEmpty(favMessage)) {
                favMessage = mContext.getString(R.string.ack_move_priority_items_to_favourites_message);
            }
            IACKAlertDialog dialog = ACKWidgetFactory.newAlertDialog(mContext);
            dialog
                    .setTitle(favTitle)
                    .setMessage(favMessage)
                    .setPositiveName(R.string.ack_ensure)
                    .setNegativeName(R.string.ack_cancel)
                    .setOnAlertListener(new IACKAlertDialog.SimpleOnAlertListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog) {
                            super.onPositiveClick(dialog);
                            // Only the positive button sends the request. Both buttons post a
                            // tracking event carrying the same component list.
                            doAddFavourites(components);

                            UserTrackManager.postEvent(UserTrackEvent
                                    .Builder
                                    .page(mEngine, UserTrackKey.UT_ADD_FAV_DIALOG_SUBMIT_BUTTON_CLICK)
                                    .putParam(components)
                                    .build());
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog) {
                            super.onNegativeClick(dialog);
                            UserTrackManager.postEvent(UserTrackEvent
                                    .Builder
                                    .page(mEngine, UserTrackKey.UT_ADD_FAV_DIALOG_CANCEL_BUTTON_CLICK)
                                    .putParam(components)
                                    .build());
                        }
                    })
                    .show();
        } else {
            // A list with no pre-sale and no priority-buy items is sent without any confirmation.
            doAddFavourites(components);
        }
    }

    /**
     * Builds a wrapper for module type 703 with a new listener bound to the engine's cart source
     * and requests the given components. Both the dialog path and the direct path end here.
     */
    private void doAddFavourites(List<Component> components) {
        CartModuleWrapper moduleWrapper = new CartModuleWrapper(mEngine,
                703, new AddFavoriteListener(mEngine.getCartFrom()));
        moduleWrapper.request(components);
    }

    private class AddFavoriteListener extends AbsCartModule.CartTradeModuleListener {

        public AddFavoriteListener(CartFrom cartFrom) {
            super(cartFrom);
        }

        @Override
        public void onSuccessBefore(int moduleType, MtopResponse response, BaseOutDo data, Object rawCache) {

        }

        @Override
        public void onSuccessExt(int moduleType, MtopResponse response, BaseOutDo data, Object rawCache, DataProcessResult result) {

            // Cached cart query results are removed only when this cart source's engine allows it,
            // before the refresh broadcast.
            if (CartEngineForMtop.getInstance(cartFrom).allowClearCache()) {
                CartEngineForMtop.getInstance(cartFrom).removeAllCartQueryCache(mContext.getApplicationContext());
            }

            CartRefreshUtils.sendCartRefreshBroadCast(mContext, cartFrom);
            // rebuild(true) runs after the broadcast. The success path shows no toast.
            mEngine.rebuild(true);
        }

        @Override
        public void onErrorExt(int moduleType, MtopResponse response, Object rawCache, CartMessage cartMessage) {
            // Errors and system errors share handleError.
            handleError(cartMessage);
        }

        @Override
        public void onSystemErrorExt(int moduleType, MtopResponse response, Object rawCache, CartMessage cartMessage) {
            handleError(cartMessage);
        }

        /**
         * The cache callbacks and onSuccessBefore are empty, so cached data never changes the UI
         * here.
         */
        @Override
        public void onCachedBefore(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object o) {

        }

        @Override
        public void onCachedExt(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object o, DataProcessResult dataProcessResult) {

        }

        /**
         * The toast shows only for a non-null cartMessage with a non-empty message. The rollback
         * and refresh run in every case, so a null cartMessage still restores the cart state. The
         * rollback goes through CartEngine for the same cart source, and refresh follows it.
         */
        private void handleError(CartMessage cartMessage) {
            if (cartMessage != null && !TextUtils.isEmpty(cartMessage.getErrorMessage())) {
                ACKWidgetFactory.showToast(mContext, cartMessage.getErrorMessage(), Toast.LENGTH_SHORT);
            }
            // rollback
            CartEngine.getInstance(cartFrom).executRollBack();
            mEngine.refresh();
        }
    }

}
