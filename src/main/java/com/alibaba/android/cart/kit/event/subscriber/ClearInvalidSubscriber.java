/*
 * Asks the user to confirm removing a list of components and, on confirmation, sends a
 * CartModuleWrapper request of type 707 for them. onHandleEvent stores the event's engine and its
 * activity in fields, and clearInvalidGoods then builds the dialog. The dialog's button listener
 * and the CleanInvalidListener network callbacks read those same fields later, when they fire, so
 * they see whatever the most recent event stored. On success the query cache may be cleared, a
 * refresh broadcast is sent and the engine is rebuilt. On either error callback a toast may show
 * and the engine is refreshed.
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
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.List;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ClearInvalidSubscriber extends AbsCartSubscriber {

    /**
     * Set again on every handled event and read only later by the dialog and network callbacks, so
     * a callback uses the engine of the latest event, not necessarily the one that opened its
     * dialog.
     */
    private AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;
    private Activity mContext;

    /**
     * Returns FAILURE only for a null param. Any non-null param is cast to a component list and
     * yields SUCCESS, and a param that is not a List makes that cast throw ClassCastException.
     */
    @Override
    protected EventResult onHandleEvent(CartEvent cartEvent) {
        if (cartEvent.getParam() != null) {
            mEngine = cartEvent.getEngine();
            mContext = mEngine.getContext();
            @SuppressWarnings("unchecked")
            List<Component> param = (List<Component>) cartEvent.getParam();
            clearInvalidGoods(mContext, param);
            return EventResult.SUCCESS;
        } else {
            return EventResult.FAILURE;
        }
    }

    /**
     * A null or empty list shows no dialog, sends no request and posts no tracking event.
     */
    private void clearInvalidGoods(Activity context, final List<Component> param) {
        if (param == null || param.size() == 0) {
            return;
        }

        boolean isPriorityBuyItem = false;
        String title = null;
        String message = null;
        // Stops at the first priority-buy component: one such item anywhere in the list is enough
        // to switch the dialog to the engine's priority-buy title and message.
        for (Component itemCo : param) {
            if (CartBizUtil.isPriorityBuyItem(itemCo)) {
                isPriorityBuyItem = true;
                break;
            }
        }
        if (isPriorityBuyItem) {
            title = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getDeleteTipsOfTitlePriorityBuy();
            message = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getDeleteTipsOfContentPriorityBuy();
        }

        // Engine text that is null or empty falls back to the string resources, so the dialog
        // always gets a title and message, both when no priority-buy item was found and when the
        // engine returns nothing.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.ack_dialog_clear_invalid_title);
        }
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.ack_dialog_clear_invalid_message);
        }

        IACKAlertDialog alertDialog = ACKWidgetFactory.newAlertDialog(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        alertDialog.setPositiveName(R.string.ack_ensure);
        alertDialog.setNegativeName(R.string.ack_cancel);
        alertDialog.setOnAlertListener(new IACKAlertDialog.SimpleOnAlertListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                super.onPositiveClick(dialog);
                if (Network.available(mContext)) {
                    // module type 707: clear invalid items
                    CartModuleWrapper module = new CartModuleWrapper(mEngine, 707, new CleanInvalidListener(mEngine.getCartFrom()));
                    module.request(param);
                } else {
                    ACKWidgetFactory.showToast(mContext, R.string.ack_msg_network_error,
                            Toast.LENGTH_SHORT);
                }
                // Posted after either branch, so a confirm click is tracked with the full list
                // even when only the network-error toast was shown and no request went out.
                UserTrackEvent event = UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_CLEAR_ALL_INVALID_DIALOG_SUBMIT_CLICK).putParam(param).build();
                UserTrackManager.postEvent(event);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
                super.onNegativeClick(dialog);
                // Cancelling sends no request; it only posts the cancel tracking event with the
                // same list.
                UserTrackEvent event = UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_CLEAR_ALL_INVALID_DIALOG_CANCEL_CLICK).putParam(param).build();
                UserTrackManager.postEvent(event);
            }
        });
        alertDialog.show();
    }

    /**
     * Only the success callback and the two error callbacks act; the before-hooks and the
     * cached-data callback are left empty.
     */
    private class CleanInvalidListener extends AbsCartModule.CartTradeModuleListener {

        public CleanInvalidListener(CartFrom cartFrom) {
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
            // Clearing the query cache depends on the engine for this cart source, while the
            // refresh broadcast and rebuild(true) run after every success.
            if (CartEngineForMtop.getInstance(cartFrom).allowClearCache()) {
                CartEngineForMtop.getInstance(cartFrom).removeAllCartQueryCache(mContext.getApplicationContext());
            }
            CartRefreshUtils.sendCartRefreshBroadCast(mContext, cartFrom);
            mEngine.rebuild(true);
        }

        /**
         * The toast appears only when the error carries a non-empty message, but refresh() runs
         * for every error, including a null errorMessage.
         */
        private void handleError(CartMessage errorMessage) {
            if (errorMessage != null && !TextUtils.isEmpty(errorMessage.getErrorMessage())) {
                ACKWidgetFactory.showToast(mContext, errorMessage.getErrorMessage(), Toast.LENGTH_SHORT);
            }
            mEngine.refresh();
        }
    }
}
