/*
 * Routes cart page user-tracking events to the page track listener registered for each event's
 * engine. onHandleEvent first requires a non-null context, then hands the event to the static
 * doHandleEvent. doHandleEvent looks up the listener through UserTrackManager, drops the event if
 * the key or the listener is missing, and lets the listener intercept it. Events marked common go
 * to a single generic callback. Otherwise a switch on the UserTrackKey picks the matching listener
 * method and passes it the context, the key's trackName, the param and the extras.
 */
package com.alibaba.android.cart.kit.track.subscriber;

import com.alibaba.android.cart.kit.track.AbsTrackSubscriber;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.track.listener.AbsPageTrackListener;
import com.taobao.android.trade.event.EventResult;

/**
 * Page tracking
 */
public class PageSubscriber extends AbsTrackSubscriber {

    /**
     * The result depends only on whether the event has a context. An event that doHandleEvent
     * drops for a missing key or listener, or that no case handles, still yields SUCCESS; only a
     * null context gives FAILURE.
     */
    @Override
    protected EventResult onHandleEvent(UserTrackEvent event) {
        EventResult eventResult;
        // A null context is rejected here, before any listener lookup, so no listener callback
        // reached through this subscriber ever receives a null context.
        if (event.getContext() != null) {
            doHandleEvent(event);
            eventResult = EventResult.SUCCESS;
        } else {
            // No tracking happens on this path; the listener is not looked up at all.
            eventResult = EventResult.FAILURE;
        }
        return eventResult;
    }

    /**
     * Public and static, so callers can dispatch an event without a subscriber instance. Callers
     * that invoke it directly skip the context check in onHandleEvent, so they must supply a
     * usable context themselves.
     */
    public static void doHandleEvent(UserTrackEvent event) {
        UserTrackKey key = event.getUserTrackKey();
        // The listener is fetched from UserTrackManager on every call, keyed by the event's
        // engine, so each engine can have its own listener. A registration change takes effect on
        // the next event.
        AbsPageTrackListener listener = UserTrackManager.getPageTrackListener(event.getEngine());
        // Either one missing drops the event silently, with no exception and no callback. The
        // null-key check also matters for the switch below, because switching on a null enum
        // throws a NullPointerException.
        if (key == null || listener == null) {
            return;
        }

        // The listener sees the whole key, not just its trackName, and decides first. A true
        // return stops the common and the per-key dispatch, so neither callback runs for that
        // event.
        if (listener.intercept(event.getContext(), key, event.getParam(), event.getExtras())) {
            return;
        }

        // is common user track
        if (event.isCommon()) {
            // A common event goes only to commonPageTrack with the full key, even when that key
            // also has a case in the switch. For example, an event with key UT_BANNER_EXPOSURE and
            // isCommon true reaches commonPageTrack, never bannerExposure. The return keeps the
            // event from also being dispatched below.
            listener.commonPageTrack(event.getContext(), key, event.getParam(), event.getExtras());
            return;
        }

        // From here on, each listener method receives key.trackName as a String instead of the
        // enum, so the listener learns which event fired from the method called. Every case ends
        // in break, so at most one callback runs per event, and the order of the cases does not
        // matter.
        switch (key) {
            case UT_PULL_DOWN_TO_REFRESH:
                // For example, a pull-down refresh event calls pullDownToRefresh once, with the
                // refresh key's trackName and the event's param and extras passed unchanged.
                listener.pullDownToRefresh(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_PULL_UP_TO_LOAD_MORE: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_ACTIONBAR_TITLE_DOUBLE_CLICK:
                // Each key gets its own callback, so a listener that ignores one action bar event
                // can leave that method empty without affecting the others.
                listener.actionBarTitleDoubleClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_ACTIONBAR_EDIT_ALL_CHECKED:
                listener.actionBarEditAllChecked(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_ACTIONBAR_EDIT_ALL_UNCHECK: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_SHOP_CHECKBOX_CHECKED:
                // Only the checked state of the shop checkbox is routed to shopCheckBoxChecked.
                listener.shopCheckBoxChecked(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_SHOP_CHECKBOX_UNCHECK: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_SHOP_EDIT_BUTTON_CLICK:
                listener.shopEditButtonClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_SHOP_COUPON_BUTTON_CLICK:
                listener.shopCouponButtonClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_SHOP_COUPON_DIALOG_ITEM_CLICK:
                // Clicking a coupon item in the dialog and getting that coupon are separate keys
                // with separate callbacks. A listener that counts successful claims should use
                // shopCouponDialogItemGetSuccess, not the click callback.
                listener.shopCouponDialogItemClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_SHOP_COUPON_DIALOG_ITEM_GET_SUCCESS:
                listener.shopCouponDialogItemGetSuccess(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_SHOP_GOTO_SHOP_PAGE:
                listener.shopGotoShopPage(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GOODS_CHECKBOX_CHECKED:
                listener.goodsCheckBoxChecked(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GOODS_CHECKBOX_UNCHECK: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_GOODS_EDIT_STATUS_SKU_CLICK:
                // The single-item edit state and the edit-all state are tracked through parallel
                // key pairs, here and in the number add, decrease and dialog cases below. Each
                // member of a pair has its own callback, so a listener must implement both to
                // cover both states.
                listener.goodsEditStatusSkuClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GOODS_EDIT_ALL_STATUS_SKU_CLICK:
                listener.goodsEditAllStatusSkuClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GOODS_SHOW_LONG_CLICK_DIALOG:
                // The long-press dialog on a valid item uses its own callback. The invalid-goods
                // variant below is routed separately to invalidGoodsShowLongClickDialog.
                listener.goodsShowLongClickDialog(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GOODS_EDIT_STATUS_ADD_NUMBER_BUTTON_CLICK:
                listener.goodsEditStatusAddNumberButtonClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GOODS_EDIT_ALL_STATUS_ADD_NUMBER_BUTTON_CLICK:
                listener.goodsEditAllStatusAddNumberButtonClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GOODS_EDIT_STATUS_DEC_NUMBER_BUTTON_CLICK:
                listener.goodsEditStatusDecNumberButtonClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GOODS_EDIT_ALL_STATUS_DEC_NUMBER_BUTTON_CLICK:
                listener.goodsEditAllStatusDecNumberButtonClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GOODS_EDIT_STATUS_SHOW_NUMBER_EDIT_DIALOG:
                listener.goodsEditStatusShowNumEditDialog(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GOODS_EDIT_ALL_STATUS_SHOW_NUMBER_EDIT_DIALOG:
                listener.goodsEditAllStatusShowNumEditDialog(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GOODS_EDIT_STATUS_ZERO_NUMBER_DELETE: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_GOODS_EDIT_STATUS_ADD_TO_FAVORITE: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_GOODS_GOTO_DETAIL:
                // Opening the detail page and opening similar items are separate keys, each mapped
                // to its own goods callback.
                listener.goodsGotoDetail(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GOODS_GOTO_SIMILAR:
                listener.goodsGotoSimilar(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_INVALID_GOODS_GOTO_DETAIL: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_INVALID_GOODS_SHOW_LONG_CLICK_DIALOG:
                // Invalid goods keys have their own callbacks, apart from the goods callbacks
                // above, so a listener can tell the two kinds of item apart.
                listener.invalidGoodsShowLongClickDialog(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_INVALID_GOODS_GOTO_SIMILAR:
                listener.invalidGoodsGotoSimilar(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_CLEAR_ALL_INVALID_DIALOG_SUBMIT_CLICK:
                // Only the submit button of the clear-all-invalid dialog reaches the listener
                // here.
                listener.clearAllInvalidDialogSubmitClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_CLEAR_ALL_INVALID_DIALOG_CANCEL_CLICK: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_CHARGE_ALL_CHECKBOX_CHECKED:
                listener.chargeAllCheckBoxChecked(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_CHARGE_ALL_CHECKBOX_UNCHECK: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_CHARGE_GOTO_SUBMIT:
                // Plain submit and group submit are different keys with different callbacks. The
                // item picked in the group submit dialog follows as
                // chargeGroupSubmitDialogItemClick.
                listener.chargeGotoSubmit(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_CHARGE_GOTO_GROUP_SUBMIT:
                listener.chargeGotoGroupSubmit(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_CHARGE_PAY: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_CHARGE_GROUP_SUBMIT_DIALOG_ITEM_CLICK:
                listener.chargeGroupSubmitDialogItemClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_CHARGE_ADD_TO_FAVORITE:
                listener.chargeAddToFavorite(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_CHARGE_EDIT_STATUS_DELETE_BUTTON_CLICK:
                listener.chargeEditStatusDeleteButtonCLick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_CHARGE_GOTO_SHARE:
                listener.chargeGotoShare(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_CHARGE_DISCOUNT_INTRO: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_DELETE_GOODS_ON_LONG_CLICK_DIALOG:
                // Deleting from the long-press dialog and deleting in edit state map to different
                // callbacks. The invalid-goods long-press delete is routed further down, to
                // deleteInvalidGoodsOnLongClickDialog.
                listener.deleteGoodsOnLongClickDialog(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_DELETE_GOODS_ON_EDIT_STATUS:
                listener.deleteGoodsOnEditStatus(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_DELETE_GOODS_ON_EDIT_ALL_STATUS: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_GOODS_EDIT_STATUS_SKU_EDIT:
                // Both SKU_EDIT keys are delivered to the SkuConfirmed callbacks. Renaming either
                // the keys or the listener methods must keep this pairing, because the names do
                // not match one to one.
                listener.goodsEditStatusSkuConfirmed(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GOODS_EDIT_ALL_STATUS_SKU_EDIT:
                listener.goodsEditAllStatusSkuConfirmed(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_RECOMMEND_ITEM_CLICK:
                // Item click, cart icon click and add-to-cart success for recommended goods each
                // get their own callback, so a listener can tell a tap from a completed add.
                listener.recommendGoodsItemClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());

                break;
            case UT_RECOMMEND_CART_ICON_CLICK:
                listener.recommendGoodsCartIconClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_RECOMMEND_ADD_CART_SUCCESS:
                listener.recommendGoodsAddCartSuccess(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_DELETE_INVALID_GOODS_ON_LONG_CLICK_DIALOG:
                listener.deleteInvalidGoodsOnLongClickDialog(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_DELETE_DIALOG_SUBMIT_BUTTON_CLICK:
                // The submit and cancel buttons of the delete dialog are routed to two callbacks.
                // The listener does not receive a flag telling which button was pressed.
                listener.deleteDialogSubmitButtonClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_DELETE_DIALOG_CANCEL_BUTTON_CLICK:
                listener.deleteDialogCancelButtonClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_SHOW_GROUP_PROMOTION_DIALOG:
                listener.showGroupPromotionDialog(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_TSM_COUDAN_CLICK:
                listener.tmallCoudanClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_SHOP_COUDAN_CLICK:
                listener.shopCoudanClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_SHOP_COUDAN_EXPOSURE:
                // Exposure keys, here and for the banner below, use callbacks separate from the
                // click keys. This lets a listener report impressions apart from interactions.
                listener.shopCoudanExposure(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_BANNER_GOTO_URL:
                listener.bannerGotoUrl(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_BANNER_CLOSE_BUTTON_CLICK:
                listener.bannerCloseButtonClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_BANNER_EXPOSURE:
                // The banner has three keys, for navigation, close and exposure, and each one
                // calls a distinct listener method.
                listener.bannerExposure(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_TABBAR_CART_TAB_CLICK:
                listener.tabbarCartTabClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GOTO_HOME_PAGE: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_USE_NATIVE_WAYS_SUBMITORDER: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }

            case UT_MODEL_NORMAL: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }

            case UT_MODEL_DOUBLE11: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }

            case UT_GUESS_LIKE_TOAST_EXPOSURE:
                // Exposure and click of the guess-like toast are routed to separate listener
                // methods.
                listener.guessLikeToastExposure(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_GUESS_LIKE_TOAST_CLICK:
                listener.guessLikeToastClick(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UC_CROSS_SHOP_SHOW_PROMOTION:
                // Keys with the UC_ prefix are dispatched in the same way as the UT_ keys: same
                // arguments, one callback each. This one calls crossShopShowH5Promotion.
                listener.crossShopShowH5Promotion(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UC_CROSS_SHOP_UNFOLD_BAR:
                listener.crossShopUnfoldShopBar(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UC_CROSS_SHOP_ENTRANCE_EXPOSURE:
                listener.crossShopEntranceExposure(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_DISCOUNT_DETAIL_EXPO:
                // The discount detail has three keys, for exposure, open and close, and each one
                // calls its own listener method.
                listener.discountDetailExposure(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_DISCOUNT_DETAIL_OPEN:
                listener.discountDetailOpen(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_DISCOUNT_DETAIL_CLOSE:
                listener.discountDetailClose(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;

            case UC_CROSS_SHOP_ITEM_EXPOSURE:
                // This case sits after the discount cases, but since every case breaks, its
                // position does not change which callback runs.
                listener.crossShopItemExposure(event.getContext(), key.trackName, event.getParam(), event.getExtras());
                break;
            case UT_VENUS_WITHIN_MAX_CHECK_COUNT: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_VENUS_EXCEED_MAX_CHECK_COUNT: {
                String trackName = key.trackName;
                event.getParam();
                break;
            }
            case UT_ADD_FAV_DIALOG_SUBMIT_BUTTON_CLICK:
                // The submit and cancel buttons of the add-to-favorites dialog each call a
                // separate listener method.
                listener.addFavDialogSubmitButtonClick(event.getContext(),key.trackName,event.getParam(),event.getExtras());
                break;
            case UT_ADD_FAV_DIALOG_CANCEL_BUTTON_CLICK:
                listener.addFavDialogCancelButtonClick(event.getContext(),key.trackName,event.getParam(),event.getExtras());
                break;
            // Keys without a case end here with no callback and no log. onHandleEvent still
            // reports SUCCESS for them, so the dispatch result does not reveal that the event was
            // not delivered.
            default:
                break;
        }
    }
}
