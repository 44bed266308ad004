/*
 * Confirms and then deletes cart items. onHandleEvent reads an isCombo flag and optional title and
 * message overrides from the event extras, stores the engine and activity in fields, and routes a
 * single ItemComponent through checkItems or a List straight to deleteItems. deleteItems chooses
 * the dialog text from the item count, the combo flag, any pre-sell or priority-buy item and the
 * overrides, then on confirmation sends CartModuleWrapper request 702 or 707. DeleteListener reads
 * the shared fields when the response arrives. On success it clears the cache if allowed,
 * broadcasts a refresh, posts a back-to-list-top event and rebuilds the engine; on error it toasts
 * and refreshes.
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
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.module.CartModuleWrapper;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.protocol.widget.IACKAlertDialog;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.CartRefreshUtils;
import com.alibaba.android.cart.kit.utils.CartUIBusiness;
import com.alibaba.android.cart.kit.utils.Network;
import com.alibaba.android.cart.kit.utils.SafeString;
import com.taobao.android.trade.event.Event;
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

public class DeleteSubscriber extends AbsCartSubscriber {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_MESSAGE = "key_message";
    /**
     * Overwritten by each event and read only when the dialog buttons or DeleteListener callbacks
     * fire.
     */
    private AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;
    private Activity mContext;

    /**
     * A null param gives FAILURE. A non-null param gives SUCCESS even when it is neither an
     * ItemComponent nor a List, and then no dialog is shown.
     */
    @Override
    protected EventResult onHandleEvent(CartEvent cartEvent) {
        if (cartEvent.getParam() != null) {
            mEngine = cartEvent.getEngine();
            mContext = mEngine.getContext();
            boolean isCombo = false;
            if (cartEvent.getExtras() != null) {
                Object isComboExtra = cartEvent.getExtras().get("isCombo");
                // The isCombo extra counts only when it is a Boolean; a String "true", for
                // example, leaves isCombo false.
                if (isComboExtra != null && isComboExtra instanceof Boolean) {
                    isCombo = Boolean.parseBoolean(isComboExtra.toString());
                }
            }
            String title = null;
            String message = null;
            // These extras are passed down as title_ and message_, and when non-empty they
            // override every title and message computed in deleteItems.
            if (cartEvent.getExtras() != null) {
                title = SafeString.get(cartEvent.getExtras().get(KEY_TITLE));
                message = SafeString.get(cartEvent.getExtras().get(KEY_MESSAGE));
            }
            if (cartEvent.getParam() instanceof ItemComponent) {
                ItemComponent itemCo = (ItemComponent) cartEvent.getParam();
                checkItems(itemCo, isCombo, title, message);
            } else if (cartEvent.getParam() instanceof List) {
                @SuppressWarnings("unchecked")
                List<ItemComponent> checkedComponents = (List<ItemComponent>) cartEvent.getParam();
                // A list passed directly is always sent with isInvalid false, so confirming it
                // uses type 702.
                deleteItems(mContext, checkedComponents, false, isCombo, title, message);
            }
            return EventResult.SUCCESS;
        } else {
            return EventResult.FAILURE;
        }
    }

    protected void checkItems(ItemComponent itemCo, boolean isCombo, String title, String message) {
        if (itemCo != null) {
            boolean isInvalidItem = CartUIBusiness.isInvalidItem(itemCo) || CartUIBusiness.isOldJhsPreheatItem(itemCo);
            boolean isInvalid = false;
            // isInvalid needs both conditions: the item is invalid or an old Jhs preheat item, and
            // its title is non-null. An invalid item with a null title still goes out as type 702.
            if (isInvalidItem && itemCo.getTitle() != null) {
                isInvalid = true;
            }
            List<ItemComponent> itemList = CartUIBusiness.getItemDeleteList(itemCo);
            deleteItems(mContext, itemList, isInvalid, isCombo, title, message);
        }
    }

    protected void deleteItems(final Activity context, final List<ItemComponent> checkedComponents, final boolean isInvalid,
                               boolean isCombo, String title_, String message_) {
        // A null or empty list, or a null activity, ends here with no dialog and no tracking
        // event.
        if (checkedComponents == null || checkedComponents.size() <= 0 || context == null) {
            return;
        }
        int count = checkedComponents.size();
        if (count == 0) {
            ACKWidgetFactory.showToast(context, R.string.ack_msg_select_none,
                    Toast.LENGTH_SHORT);
            return;
        }
        // The default title comes from resources, and the default message depends on the count.
        // For 3 non-combo items ack_delete_n_confirm is formatted with "3", 3 combo items use the
        // combo message with no number, and 1 item uses the single-item message.
        String title = mContext.getString(R.string.ack_tip_title);
        String message;
        if (count > 1) {
            if (isCombo) {
                message = context.getString(R.string.ack_delete_combo_confirm);
            } else {
                message = String.format(context.getString(R.string.ack_delete_n_confirm), String.valueOf(count));
            }
        } else {
            message = context.getString(R.string.ack_delete_confirm);
        }

        boolean isPreSellItem = false;
        boolean isPriorityBuyItem = false;
        // The scan stops at the first item that is either pre-sell or priority-buy, so only that
        // first match counts. If a priority-buy item comes before a pre-sell one, the priority-buy
        // text is used.
        for (ItemComponent itemCo : checkedComponents) {
            if (CartBizUtil.isPreSellItem(itemCo)) {
                isPreSellItem = true;
                break;
            }
            if (CartBizUtil.isPriorityBuyItem(itemCo)) {
                isPriorityBuyItem = true;
                break;
            }
        }
        // When a match was found, both the default title and the default message are replaced by
        // the engine's text for this cart source.
        if (isPreSellItem) {
            title = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getDeleteTipsOfTitlePreSell();
            message = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getDeleteTipsOfContentPreSell();
        } else if (isPriorityBuyItem) {
            title = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getDeleteTipsOfTitlePriorityBuy();
            message = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getDeleteTipsOfContentPriorityBuy();
        }

        // Event extras have the last word: a non-empty title_ or message_ replaces the text chosen
        // above, each one on its own.
        if (!TextUtils.isEmpty(title_)) {
            title = title_;
        }
        if (!TextUtils.isEmpty(message_)) {
            message = message_;
        }

        IACKAlertDialog alertDialog = ACKWidgetFactory.newAlertDialog(context);
        alertDialog.setMessage(message);
        alertDialog.setTitle(title);
        alertDialog.setPositiveName(R.string.ack_ensure);
        alertDialog.setNegativeName(R.string.ack_cancel);
        alertDialog.setOnAlertListener(new IACKAlertDialog.SimpleOnAlertListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                super.onPositiveClick(dialog);
                // module type: 702 deletes items, 707 clears invalid items
                int action = 702;
                // isInvalid can only be true for a single item routed through checkItems.
                if (isInvalid) {
                    action = 707;
                }
                if (Network.available(mContext)) {
                    CartModuleWrapper cartModuleWrapper = new CartModuleWrapper(mEngine, action, new DeleteListener(mEngine.getCartFrom()));
                    cartModuleWrapper.request(checkedComponents);
                } else {
                    ACKWidgetFactory.showToast(mContext, R.string.ack_msg_network_error,
                            Toast.LENGTH_SHORT);
                }
                // Posted after either branch, so a confirm click is tracked with the item list
                // even when only the network-error toast was shown.
                UserTrackEvent event = UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_DELETE_DIALOG_SUBMIT_BUTTON_CLICK).putParam(checkedComponents).build();
                UserTrackManager.postEvent(event);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
                super.onNegativeClick(dialog);
                // Cancelling sends no request; it only posts the cancel tracking event with the
                // same list.
                UserTrackEvent event = UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_DELETE_DIALOG_CANCEL_BUTTON_CLICK).putParam(checkedComponents).build();
                UserTrackManager.postEvent(event);
            }
        });
        alertDialog.show();
    }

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
            // Clearing the cache depends on the engine for this cart source, while the broadcast,
            // the event and rebuild(true) run after every success.
            if (CartEngineForMtop.getInstance(cartFrom).allowClearCache()) {
                CartEngineForMtop.getInstance(cartFrom).removeAllCartQueryCache(mContext.getApplicationContext());
            }
            CartRefreshUtils.sendCartRefreshBroadCast(mContext, cartFrom);
            // Posted through the engine's own event center before the rebuild, so other
            // subscribers receive EVENT_BIZ_BACK_TO_LIST_TOP for this engine.
            Event e = CartEvent.Builder.of(EventDefs.EVENT_BIZ_BACK_TO_LIST_TOP, mEngine).build();
            mEngine.getEventCenter().postEvent(e);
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
